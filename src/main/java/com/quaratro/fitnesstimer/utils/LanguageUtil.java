/*
 * Maps a stored language code to a Locale and applies it to an Android Context. attachBaseContext
 * builds a new context with that locale on API 24 and up, while changeAppLanguage updates the
 * given context's Resources configuration instead. getCurLanguageStr and isChinese read the
 * persisted code through SettingsPref. Every code except the Chinese one resolves to English.
 */
package com.quaratro.fitnesstimer.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.quaratro.fitnesstimer.data.bean.LanguageType;

import java.util.Locale;

public class LanguageUtil {

    public static final String TAG = "LanguageUtil";



    public static Context attachBaseContext(
            Context context, String newLanguage) {

        Log.d(TAG, "attachBaseContext: "+ Build.VERSION.SDK_INT);
        // On API levels below 24, or for an empty or null language, the incoming context is
        // returned untouched, so no locale is applied on that path.
        if (Build.VERSION.SDK_INT >= 24&&!TextUtils.isEmpty(newLanguage)) {

            return updateResources(context, newLanguage);

        }
        return context;
    }

    @TargetApi(24)
    private static Context updateResources(
            Context context, String language) {

        Resources resources = context.getResources();
        Locale locale = getLocaleByLanguage(language);
        // A copy, so the original context's live configuration stays as it is.
        Configuration configuration = new Configuration(resources.getConfiguration());


        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
       // The locale only takes effect for code that uses the returned context; the context passed
       // in keeps its old configuration.
       return context.createConfigurationContext(configuration);

    }


    public static void changeAppLanguage(Context context, String newLanguage) {
        if (TextUtils.isEmpty(newLanguage))
            return;
        Log.d(TAG, "newLanguage....:>" + newLanguage);

        // app 语言
        Resources resources = context.getResources();
        // This path edits the Configuration object taken from the resources, then pushes it back
        // with updateConfiguration, so later resource lookups through these Resources use the new
        // locale.
        android.content.res.Configuration configuration = resources.getConfiguration();

        configuration.setLocale(getLocaleByLanguage(newLanguage));

        resources.updateConfiguration(configuration,
                resources.getDisplayMetrics());

    }

    /**
     * Any code that matches neither type falls back to English, so "fr" gives Locale.ENGLISH. A
     * null language throws NullPointerException on the equals call.
     */
    public static Locale getLocaleByLanguage(String language) {

        Locale appLocale = Locale.ENGLISH;

        if (language.equals(LanguageType.CHINESE.getLanguage())) {
            appLocale = Locale.SIMPLIFIED_CHINESE;
        }
        else if (language.equals(LanguageType.ENGLISH.getLanguage())) {
            appLocale = Locale.ENGLISH;
        }

        Log.d(TAG, "newLanguage...> " +
                appLocale.getLanguage()+"<....language..>"+language);

        return appLocale;

    }

    /**
     * Returns the display name rather than the code; a stored code other than the Chinese one
     * gives English's name.
     */
    public static String getCurLanguageStr(Context context){


        String language = SettingsPref.getPrefCurAppLanguage(context);
        if (language.equals(LanguageType.CHINESE.getLanguage())) {
            return LanguageType.CHINESE.getName();
        }
        else {
            return LanguageType.ENGLISH.getName();
        }
    }

    public static boolean isChinese(Context context) {

        return SettingsPref.getPrefCurAppLanguage(context).equals(LanguageType.CHINESE.getLanguage());
    }


}
