/*
 * Clears the locally stored reports once the server accepts them. Only a 200 response whose JSON
 * "code" is "0" calls AppPrefs.clearStoredReports; any other outcome leaves the reports stored.
 */
package com.prisatra.sdk.gamesdk;

import com.prisatra.sdk.gamesdk.net.HttpResponse;
import com.prisatra.sdk.gamesdk.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class MarkVerifiedCallback implements ResponseCallback<HttpResponse> {
    MarkVerifiedCallback(PrisatraGameSdk sdk) {
        this.sdk = sdk;
    }

    final PrisatraGameSdk sdk;

    @Override
    public void onResponse(HttpResponse httpResponse) {
        if (httpResponse.code == 200) {
            try {
                // getString converts a numeric code to text, so {"code":0} also matches.
                if ("0".equals(new JSONObject(httpResponse.body).getString("code"))) {
                    AppPrefs.clearStoredReports(this.sdk.context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
