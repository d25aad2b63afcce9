/*
 * Stand-in for the Baidu OCR SDK's Word, written for this project: the text recognised for one field.
 */
package com.baidu.ocr.sdk.model;

public class Word {

    private final String words;

    public Word(String words) {
        this.words = words;
    }

    @Override
    public String toString() {
        return words;
    }
}
