package com.elrania.credit.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Turns Chinese text into pinyin tokens for sorting and index letters. From Android 10 each
 * character gets its full pinyin in capitals (ICU "Han-Latin"); before that, only its initial
 * letter, found by where the character sorts in the Chinese (pinyin) collation.
 */
public class HanziToPinyin {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /** The text as given. */
        public String source;
        /** Its pinyin in capitals (LATIN: the text itself); empty when unknown. */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    /** The first character of each initial in the pinyin collation. */
    private static final String FIRST_CHARS = "阿八嚓耷婀发旮哈丌咔垃妈嗯喔趴七蚺仨他挖夕丫匝";
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private static HanziToPinyin instance;
    private Transliterator transliterator;
    private Collator collator;

    private HanziToPinyin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
        } else {
            collator = Collator.getInstance(Locale.CHINA);
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    /**
     * Runs of Latin characters make one LATIN token, each Chinese character one PINYIN token,
     * spaces split tokens.
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (TextUtils.isEmpty(input)) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == ' ' || c >= 256) {
                if (latin.length() > 0) {
                    tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                    latin.setLength(0);
                }
                if (c != ' ') {
                    String source = String.valueOf(c);
                    String target = toPinyin(source);
                    tokens.add(new Token(target.length() > 0 ? Token.PINYIN : Token.UNKNOWN, source, target));
                }
            } else {
                latin.append(c);
            }
        }
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }

    private synchronized String toPinyin(String hanzi) {
        if (transliterator != null) {
            String result = transliterator.transliterate(hanzi);
            return result.equals(hanzi) ? "" : result;
        }
        if (collator.compare(hanzi, FIRST_CHARS.substring(0, 1)) < 0) {
            return "";
        }
        for (int i = FIRST_CHARS.length() - 1; i >= 0; i--) {
            if (collator.compare(hanzi, FIRST_CHARS.substring(i, i + 1)) >= 0) {
                return LETTERS.substring(i, i + 1);
            }
        }
        return "";
    }
}
