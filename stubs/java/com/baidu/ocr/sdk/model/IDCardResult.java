/*
 * Stand-in for the Baidu OCR SDK's IDCardResult, written for this project: the fields read from an
 * ID-card photo, by their field names (姓名, 公民身份号码, ...). A field the photo does not show is an
 * empty Word, as the service answers every field of the side it was asked for.
 */
package com.baidu.ocr.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class IDCardResult {

    private final String idCardSide;
    private final Map<String, Word> words = new LinkedHashMap<>();

    public IDCardResult(String idCardSide, Map<String, String> fields) {
        this.idCardSide = idCardSide;
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            words.put(entry.getKey(), new Word(entry.getValue()));
        }
    }

    private Word word(String key) {
        Word word = words.get(key);
        return word == null ? new Word("") : word;
    }

    public Word getName() {
        return word("姓名");
    }

    public Word getIdNumber() {
        return word("公民身份号码");
    }

    @Override
    public String toString() {
        return "IDCardResult{idCardSide=" + idCardSide + ", words=" + words + "}";
    }
}
