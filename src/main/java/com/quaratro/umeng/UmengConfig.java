/*
 * Static pass-throughs to the Umeng SDK. init hands the app key and channel to UMConfigure, and
 * every other method forwards straight to MobclickAgent or UMConfigure.
 */
package com.quaratro.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * The app's one entry to the Umeng analytics SDK: init with the app key (mark) and channel,
 * events, page and session timing.
 */
public class UmengConfig {

    public static void init(Application application, String version, String channel, String mark) {
        // Registers as a phone device, with null as the push secret.
        UMConfigure.init(application, mark, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static void analytics(Application application, String key) {
        MobclickAgent.onEvent(application, key);
    }

    public static void setLogEnable(Context context, boolean enable) {
        // Turns SDK logging on or off for the whole process.
        UMConfigure.setLogEnabled(enable);
    }

    /**
     * onResume and onPause have to pair for each activity, because the SDK times sessions between
     * the two calls.
     */
    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    /**
     * onPageStart and onPageEnd pair by name; each page's time runs from the start call to the end
     * call with the same name.
     */
    public static void onPageStart(String name) {
        MobclickAgent.onPageStart(name);
    }

    public static void onPageEnd(String name) {
        MobclickAgent.onPageEnd(name);
    }
}
