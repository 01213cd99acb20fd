/*
 * Thin wrappers over SharedPreferences in two families: methods without a store name read and
 * write the app's default preferences, and the storeName overloads use a named private file.
 * Writes use apply, so memory updates at once and the disk write happens later.
 */
package com.quaratro.lib.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefUtils {
    private static final String PREF_USER_DATA = "pref_user_data";

    public static void saveConfigString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
    public static String getConfigString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * Reads from the default preferences through the three-argument getString, giving null when
     * nothing was saved.
     */
    public static String getPrefUserData(Context context) {
        return getString(context, PREF_USER_DATA, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }


    /**
     * synchronized locks on the class, but apply still writes in the background; a missing key and
     * a stored 0 both return 0.
     */
    public static synchronized int getInt(Context context, String storeName, String key) {
        return context.getSharedPreferences(storeName,
                Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static synchronized void putInt(Context context, String storeName, String key, int value) {
        context.getSharedPreferences(storeName,
                Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static synchronized String getString(Context context, String storeName, String key, String defaultValue) {
        return context.getSharedPreferences(storeName,
                Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static synchronized void putString(Context context, String storeName, String key, String value) {
        context.getSharedPreferences(storeName,
                Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
