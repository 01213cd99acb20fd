/*
 * Handles the H5 init HTTP response. A 200 status with a non-empty body that
 * GameInfo.fromJsonWithContext parses is posted to the SDK's main handler as what 39 with the
 * GameInfo, which SdkMainHandler treats the same as an init result. An empty body, a parsing
 * exception or any other status posts empty message 22, which is reported as "VERIFY ERROR" with
 * code 99.
 */
package com.prisatra.sdk.gamesdk;

import android.os.Message;
import android.text.TextUtils;

import com.prisatra.sdk.gamesdk.model.GameInfo;
import com.prisatra.sdk.gamesdk.net.HttpResponse;
import com.prisatra.sdk.gamesdk.net.ResponseCallback;

import org.json.JSONObject;

class H5InitResponseCallback implements ResponseCallback<HttpResponse> {
    H5InitResponseCallback(PrisatraGameSdk sdk) {
        this.sdk = sdk;
    }

    final PrisatraGameSdk sdk;

    @Override
    public void onResponse(HttpResponse httpResponse) {
        if (httpResponse.code == 200) {
            String body = httpResponse.body;
            SdkLog.log(body);
            if (TextUtils.isEmpty(body)) {
                this.sdk.mainHandler.sendEmptyMessage(22);
                return;
            }
            try {
                Message message = MessageFactory.create(39, GameInfo.fromJsonWithContext(this.sdk.context, new JSONObject(body)));
                this.sdk.mainHandler.sendMessage(message);
            } catch (Exception e) {
                this.sdk.mainHandler.sendEmptyMessage(22);
            }
            return;
        }
        SdkLog.log(httpResponse.body + " " + httpResponse.code);
        this.sdk.mainHandler.sendEmptyMessage(22);
    }
}
