/*
 * Stand-in for the Umeng push SDK's vendor-channel landing activity (see PushAgent): a vendor
 * channel's notification tap starts the app's subclass with the message JSON as extra "body", and
 * the activity hands its intent to onMessage.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.entity.UMessage;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }

    /** Stand-in vendor channel: a tap on its notification for msg opens the given activity. */
    public static void open(Context context, Class<? extends UmengNotifyClickActivity> activity, UMessage msg) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("body", msg.getRaw());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
