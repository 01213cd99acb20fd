/*
 * Entry point for push setup. init registers each vendor push channel whose keys appear in the
 * given map, then configures the UmengPush singleton with the callback, resource package name and
 * push check. onPushAppStart forwards app-start reporting to PushAgent. The application passed to
 * init is the one the singleton keeps, because getInstance binds to the first application it
 * receives.
 */
package com.quaratro.push;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import com.quaratro.push.umeng.UmengPush;
import com.umeng.message.PushAgent;

import java.util.Map;

/**
 * = PushManager
 * <p>
 * 推送管理
 */
@Keep
public class PushManager {
    /**
     * Keys looked up in init's pushMap. Only their presence is tested, so a key mapped to null
     * still triggers its channel registration.
     */
    public static final String HUAWEI_PUSH_APP_ID = "huawei_app_id";
    public static final String MI_PUSH_APP_ID = "mi_app_id";
    public static final String MI_PUSH_APP_KEY = "mi_app_key";
    public static final String OPPO_PUSH_APP_KEY = "oppo_app_key";
    public static final String OPPO_PUSH_APP_SECRET = "oppo_app_secret";
    public static final String VIVO_PUSH_APP_ID = "vivo_app_id";
    public static final String VIVO_PUSH_APP_KEY = "vivo_app_key";

    public static void init(Application application, String packageName, CallBack callBack, Map<String, String> pushMap) {
        Map<String, String> map = pushMap;
        // initHuawei and initVivo take only the application, so for those channels the map entries
        // act as switches and their values are not read.
        if (map.containsKey(HUAWEI_PUSH_APP_ID)) {
            UmengPush.initHuawei(application);
        }
        if (map.containsKey(MI_PUSH_APP_ID) && map.containsKey(MI_PUSH_APP_KEY)) {
            UmengPush.initXiaoMi(application, map.get(MI_PUSH_APP_ID), map.get(MI_PUSH_APP_KEY));
        }
        if (map.containsKey(OPPO_PUSH_APP_KEY) && map.containsKey(OPPO_PUSH_APP_SECRET)) {
            UmengPush.initOPPO(application, map.get(OPPO_PUSH_APP_KEY), map.get(OPPO_PUSH_APP_SECRET));
        }
        if (map.containsKey(VIVO_PUSH_APP_KEY) && map.containsKey(VIVO_PUSH_APP_ID)) {
            UmengPush.initVivo(application);
        }
        UmengPush.getInstance(application).init(callBack);
        UmengPush.getInstance(application).setResourcePackageName(packageName);
        UmengPush.getInstance(application).setPushCheck(true);
    }

    public static void onPushAppStart(Context context) {
        PushAgent.getInstance(context).onAppStart();
    }
}
