/*
 * Static switch for debug logging; it is off by default, and String.valueOf makes a null message
 * log as "null".
 */
package com.prisatra.sdk.gamesdk;

import android.util.Log;

/**
 * The SDK's log: lines go to logcat under "PrisatraGameSdk" once the host app turns it on
 * (jzInitGame's isOut).
 */
public class SdkLog {

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        SdkLog.enabled = enabled;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d("PrisatraGameSdk", String.valueOf(message));
        }
    }
}
