/*
 * Stand-in for the Umeng analytics SDK's configuration entry (com.umeng.commonsdk.UMConfigure),
 * which is not served here: only the members com.quaratro.umeng.UmengConfig calls. It records that
 * the SDK was started; MobclickAgent counts events only once it is.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean started;
    private static boolean log;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        started = true;
        if (log) Log.i("UMConfigure", "init " + appKey + " channel " + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        log = enabled;
    }

    public static boolean isInit() {
        return started;
    }

    public static boolean isLogEnabled() {
        return log;
    }
}
