/*
 * Keeps one process-wide Application for code that has no context; getApp returns null until init
 * has run.
 */
package com.quaratro.lib.utils;

import android.app.Application;

/**
 * The application, for code that has no context of its own; set by ConfigManager.init.
 */
public final class Utils {

    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
