/*
 * Turns parts of a push payload into an Intent. handleExtra copies string key-value pairs as
 * extras, and handleMessage reads an action from the custom JSON. isIntentExisting checks that an
 * activity can receive that action before it is started. Callers create the intent first and pass
 * it through these static helpers in turn.
 */
package com.quaratro.push.umeng;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratro.push.PushCustomData;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

@Keep
public class PushCustomHandler {

    public static boolean isIntentExisting(Context context, String action) {
        Intent intent = new Intent(action);
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits results to activities declaring CATEGORY_DEFAULT, which are
        // the ones an implicit startActivity can reach.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            return true;
        }

        return false;
    }

    public static void handleMessage(Intent intent, String custom) {
        Log.e("Umeng", "push customMessage: " + custom);
        if (intent == null) {
            return;
        }
        if (TextUtils.isEmpty(custom)) {
            return;
        }

        // custom must be a JSON object such as {"action":"x"}. A missing or empty action leaves
        // the intent's action unchanged.
        PushCustomData customData = new Gson().fromJson(custom, PushCustomData.class);
        if (!TextUtils.isEmpty(customData.getAction())) {
            intent.setAction(customData.getAction());
        }

    }

    public static void handleExtra(Intent intent, String extra) {
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        // A null or empty extra string parses to null, and the loop then throws
        // NullPointerException, which its caller catches.
        Map<String, String> dataHashMap = new Gson().fromJson(extra, type);
        for (Map.Entry<String, String> item : dataHashMap.entrySet()) {
            intent.putExtra(item.getKey(), item.getValue());
        }
    }

    public static void handleExtra(Intent intent, Map<String, String> hashMap) {
        for (Map.Entry<String, String> item : hashMap.entrySet()) {
            intent.putExtra(item.getKey(), item.getValue());
        }
    }
}
