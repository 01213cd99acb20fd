/*
 * Stores the chosen app language code in the default shared preferences under a single key. Reads
 * return "zh" until a code has been saved.
 */
package com.quaratro.fitnesstimer.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingsPref {


    private final static String PREF_CUR_APP_LANGUAGE = "pref_cur_app_language";



    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void setPrefCurAppLanguage(Context context, String language){

        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_CUR_APP_LANGUAGE,language)
                .apply();
    }

    public static String getPrefCurAppLanguage(Context context){

        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(PREF_CUR_APP_LANGUAGE,"zh");


    }





}
