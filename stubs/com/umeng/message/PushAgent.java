/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which is not served here: only the members
 * com.quaratro.push calls, and three ways for a run to deliver a message as the push service
 * would: deliver (arrival: the registered message handler), click (a tap on its notification: the
 * registered click handler) and UmengNotifyClickActivity.open (a vendor channel's tap).
 * Registration gives the device one token, made on first use and kept. Display settings (quiet
 * hours, sound, lights, vibration, count) are accepted and not applied; while disabled, delivered
 * messages are dropped.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final TagManager tagManager = new TagManager();
    private final Map<String, String> aliases = new HashMap<>();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private boolean enabled = true;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    /** Stand-in arrival of a message from the push service. */
    public static void deliver(Context context, UMessage msg) {
        PushAgent agent = getInstance(context);
        if (agent.enabled) agent.messageHandler.handleMessage(agent.context, msg);
    }

    /** Stand-in tap on a delivered message's notification. */
    public static void click(Context context, UMessage msg) {
        PushAgent agent = getInstance(context);
        agent.clickHandler.handleMessage(agent.context, msg);
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceToken));
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.put(type, alias);
        callBack.onMessage(true, alias);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean removed = aliases.remove(type, alias);
        callBack.onMessage(removed, alias);
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }

    /**
     * Umeng reports an app start here for push statistics; this stub records nothing.
     */
    public void onAppStart() {
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
    }

    public void setMuteDurationSeconds(int seconds) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setNotificationPlaySound(int play) {
    }

    public void setNotificationPlayLights(int play) {
    }

    public void setNotificationPlayVibrate(int play) {
    }

    public void setNotificaitonOnForeground(boolean show) {
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setPushCheck(boolean check) {
    }
}
