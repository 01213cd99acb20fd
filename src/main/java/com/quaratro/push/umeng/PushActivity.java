/*
 * Handles a tapped push notification. onMessage parses the intent's body JSON into PushMessageBody
 * and copies its extras onto a fresh intent. For after_open "go_custom" it sets the custom action
 * and starts the matching activity. Any other after_open value, a null body or any parse failure
 * ends in the catch, which opens the app's launch activity instead; the activity finishes on every
 * path.
 */
package com.quaratro.push.umeng;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.umeng.message.UmengNotifyClickActivity;

@Keep
public class PushActivity extends UmengNotifyClickActivity {

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Log.e("Umeng", "push onMessage: " + body);
        Intent i = new Intent();
        try {
            PushMessageBody pushMessageBody = new Gson().fromJson(body, PushMessageBody.class);
            // A separate try means a missing or malformed extra only loses the extras, and the
            // launch still proceeds.
            try {
                PushMessageBody.ExtraBean extra = pushMessageBody.getExtra();
                PushCustomHandler.handleExtra(i, new Gson().toJson(extra));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String afterOpen = pushMessageBody.getBody().getAfter_open();
            if (afterOpen.equals("go_custom")) {
                PushCustomHandler.handleMessage(i, pushMessageBody.getBody().getCustom());
                // The activity is started only when something resolves the action; otherwise the
                // screen just closes without an ActivityNotFoundException.
                if (PushCustomHandler.isIntentExisting(this, i.getAction())) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                } else {
                    finish();
                }
            } else {
                // Routes unsupported after_open values into the launch-activity fallback below.
                throw new RuntimeException();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Context context = PushActivity.this;
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            }
            finish();
        }

    }
}
