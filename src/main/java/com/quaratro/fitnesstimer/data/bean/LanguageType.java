/*
 * Each constant pairs a stored code with a display name, e.g. ENGLISH gives "en" and "English".
 */
package com.quaratro.fitnesstimer.data.bean;

/**
 * The languages the app offers: the code stored in the settings, and the name shown for it.
 */
public enum LanguageType {
    CHINESE("zh", "中文"),
    ENGLISH("en", "English");

    private final String language;
    private final String name;

    LanguageType(String language, String name) {
        this.language = language;
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * The display name; the enum's own name() still returns the constant, e.g. "CHINESE".
     */
    public String getName() {
        return name;
    }
}
