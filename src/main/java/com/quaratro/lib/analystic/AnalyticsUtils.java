/*
 * Wraps UmengConfig analytics and UmengPush calls behind a static singleton. The three-argument
 * getInstance initialises UmengConfig with the app channel and stores the Application in a static
 * field. logEvent does nothing until that field is set. The logcat flag is also static and shared
 * with the private LOGS helper.
 */
package com.quaratro.lib.analystic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quaratro.push.umeng.UmengPush;
import com.quaratro.umeng.UmengConfig;

public class AnalyticsUtils {

    private static AnalyticsUtils INSTANCE;
    private static Application application;
    private static boolean logcat;

    /**
     * Leaves the static application unset, so an instance made this way ignores logEvent calls.
     */
    private AnalyticsUtils(){

    }


    /**
     * Stores the app statically, so any later instance also sees it.
     */
    public AnalyticsUtils(Application app, String versionNumber, String mark) {
        application = app;
        UmengConfig.init(app,versionNumber,
               getChannel(app),mark );
    }

    /**
     * Only the first call creates the instance. Once INSTANCE exists, later calls return it and
     * ignore their arguments, including when the no-argument overload created it first.
     */
    public static AnalyticsUtils getInstance(Application app, String versionNumber, String mark) {
        if (INSTANCE == null){
            INSTANCE = new AnalyticsUtils(app,versionNumber,mark);
        }
        return INSTANCE;
    }

    public static AnalyticsUtils getInstance() {
        if (INSTANCE == null){
            INSTANCE = new AnalyticsUtils();
        }
        return INSTANCE;
    }
    /**
     * Null or empty keys are dropped before any logging or analytics call.
     */
    public void logEvent(String key){
        if (application == null) return;
        if (TextUtils.isEmpty(key)){
            return;
        }
        LOGS(key,logcat);
        UmengConfig.analytics(application,key);

    }

    private static void  LOGS(String key, boolean logcat){
        if (logcat){
            Log.e("analytics","mida："+key);
        }
    }

    /**
     * Sets both the static flag for local Log.e output and UmengConfig's own logging.
     */
    public void setLogcat(Context context, boolean logcat) {
        AnalyticsUtils.logcat = logcat;
        UmengConfig.setLogEnable(context,logcat);
    }

    public static void onPushAppStart(Activity activity) {
        UmengPush.onAppStart(activity);
    }

    public static void onResume(Activity activity){
        UmengConfig.onResume(activity);
    }

    public static void onPause(Activity activity){
        UmengConfig.onPause(activity);
    }

    public static void onPageStart(String name ) {
        UmengConfig.onPageStart(name);
    }

    public static void onPageEnd(String name) {
        UmengConfig.onPageEnd(name);
    }

    /**
     * A channel equal to "" is replaced by the fixed default; any other value from ChannelUtil is
     * returned as given.
     */
    public static String getChannel (Context context){
        String channel = ChannelUtil.getChannel(context);
        return TextUtils.equals(channel,"")?"D4YYB":channel;
    }
}
