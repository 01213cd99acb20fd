/*
 * Stores the push token delivered by PushManager's registration callback in the app's default
 * shared preferences under one key, so later code can read it with getPushToken or drop it with
 * clearPushToken. init must run first, and until the callback fires getPushToken returns null.
 */
package com.quaratro.lib.push;

import android.app.Application;
import android.preference.PreferenceManager;

import com.quaratro.push.CallBack;
import com.quaratro.push.PushManager;

import java.util.Map;

public class PushUtils {
    private static final String PREF_PUSH_TOKEN = "pref_push_token";

    public static void init(final Application application, String appMetaKey, Map<String, String> tags) {
        PushManager.init(application, appMetaKey, new CallBack() {
            @Override
            public void pushRegisterCallBack(String pushToken) {
                setPushToken(application, pushToken);
            }

            @Override
            public void pushNotificationStatusCallBack(String pushToken, boolean isConnected) {

            }
        }, tags);
    }

    private static void setPushToken(Application application, String pushToken) {
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString(PREF_PUSH_TOKEN, pushToken).apply();
    }

    public static String getPushToken(Application application) {
        return PreferenceManager.getDefaultSharedPreferences(application).getString(PREF_PUSH_TOKEN, null);
    }

    public static void clearPushToken(Application application) {
        // Writing null through putString removes the key, so getPushToken then returns its null
        // default again.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString(PREF_PUSH_TOKEN, null).apply();
    }
}
