/*
 * Callback for a report: it keeps the body of any report the server did not take. Success needs
 * HTTP 200 and a JSON body whose "code" is "0". Anything else, including unparsable JSON, is
 * logged and then passed to appendStoredValue.
 */
package com.prisatra.sdk.gamesdk;

import android.content.Context;

import com.prisatra.sdk.gamesdk.net.HttpResponse;
import com.prisatra.sdk.gamesdk.net.ResponseCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Answer to a report (ad status, ad click, game-centre loading). A report the server did not take
 * keeps its JSON body in AppPrefs; the next jzInitGame sends the kept ones again (/adplaystatus).
 */
class RetryResponseCallback implements ResponseCallback<HttpResponse> {

    final String path;
    final String body;
    final Context context;

    RetryResponseCallback(String path, HashMap<String, String> params, String body, Context context) {
        this.path = path;
        this.body = body;
        this.context = context;
    }

    @Override
    public void onResponse(HttpResponse response) {
        try {
            // Android's getString returns numbers as text, so a numeric 0 also matches "0".
            if (response.code == 200 && "0".equals(new JSONObject(response.body).getString("code"))) {
                SdkLog.log(path + " reported");
                return;
            }
        } catch (Exception e) {
            SdkLog.log(path + " " + e.getMessage());
        }
        // Reached both after a non-success answer and after an exception.
        GameSdkUtils.appendStoredValue(body, context);
    }
}
