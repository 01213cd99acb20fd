/*
 * Immutable pair of a question title and its answer text, built from two parallel string arrays
 * for the help list.
 */
package com.quaratro.fitnesstimer.data.model;

/**
 * One question of the plan screen's help, with its answer.
 */
public class QAData {
    private final String title;
    private final String message;

    public QAData(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
