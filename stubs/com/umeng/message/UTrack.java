/*
 * Stand-in for the Umeng push SDK's click tracking (see PushAgent): it counts the clicks it is
 * told of instead of reporting them to the push service.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack instance;
    private int clicks;

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) instance = new UTrack();
        return instance;
    }

    public synchronized void trackMsgClick(UMessage msg) {
        clicks++;
    }

    /** How many message clicks were tracked. */
    public synchronized int getClickCount() {
        return clicks;
    }
}
