/*
 * Handles the server reply to an ad-config request. On HTTP 200 it parses the body's "data" object
 * and records the ad source in AppPrefs for the activity's context, along with the ad data for
 * sources 1 and 2. Any other status code is only logged.
 */
package com.prisatra.sdk.gamesdk;

import android.text.TextUtils;

import com.prisatra.sdk.gamesdk.net.HttpResponse;
import com.prisatra.sdk.gamesdk.net.ResponseCallback;

import org.json.JSONObject;

class CloseAdCallback implements ResponseCallback<HttpResponse> {
    final GameCenterActivity activity;

    CloseAdCallback(final GameCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final HttpResponse response) {
        final int responseCode = response.code;
        SdkLog.log(responseCode + "-----closeGameAdSDKCallback---->" + response.body);
        if (responseCode == 200) {
            final String responseString = response.body;
            SdkLog.log(responseString);
            // An empty or null body stops here before any parsing, so the stored prefs stay as
            // they were.
            if (TextUtils.isEmpty(responseString)) {
                return;
            }
            try {
                final JSONObject data = new JSONObject(responseString).getJSONObject("data");
                String adSource = data.getString("adSource");
                // Only "0", "1" and "2" change prefs, and any other adSource is ignored. Source 0
                // clears the stored ad data to an empty string. Sources 1 and 2 store the whole
                // data object as JSON text, e.g. {"adSource":"1",...} is saved as that string.
                switch (adSource) {
                    case "0": {
                        AppPrefs.setAdSource(this.activity.context, 0);
                        AppPrefs.saveAdData(this.activity.context, "");
                        break;
                    }
                    case "1": {
                        AppPrefs.setAdSource(this.activity.context, 1);
                        AppPrefs.saveAdData(this.activity.context, data.toString());
                        break;
                    }
                    case "2": {
                        AppPrefs.setAdSource(this.activity.context, 2);
                        AppPrefs.saveAdData(this.activity.context, data.toString());
                        break;
                    }
                }
            } catch (Exception e) {
                // A body that isn't JSON, or that lacks "data" or "adSource", ends here without
                // touching prefs.
                return;
            }
        } else {
            SdkLog.log(response.body + " " + responseCode);
        }
    }
}
