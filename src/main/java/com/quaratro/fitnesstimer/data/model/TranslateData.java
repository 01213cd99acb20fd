/*
 * One row of the translation list: the word is fixed when built, and the typed translation in code
 * stays null until setCode is called.
 */
package com.quaratro.fitnesstimer.data.model;

/**
 * One word of the app to translate, and the translation the user typed for it.
 */
public class TranslateData {
    private String word;
    private String code;

    public TranslateData(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
