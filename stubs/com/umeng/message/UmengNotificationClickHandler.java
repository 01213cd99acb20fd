/*
 * Stand-in for the Umeng push SDK's notification click handler (see PushAgent): a tap on a
 * "go_custom" message goes to dealWithCustomAction; any other opens the app's launch screen.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    void handleMessage(Context context, UMessage msg) {
        if ("go_custom".equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
            return;
        }
        // Here go_url and go_activity also open the launch screen, unlike Umeng's handler.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
