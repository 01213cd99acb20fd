/*
 * Turns the game-launch HTTP response into a message for the SDK's main handler. A 200 status with
 * a body that parses into GameInfo is posted as what 40, carrying that GameInfo, and
 * SdkMainHandler answers it by opening the stored game. A non-200 status, an empty body or any
 * parsing exception posts empty message 24 instead.
 */
package com.prisatra.sdk.gamesdk;

import android.os.Message;
import android.text.TextUtils;

import com.prisatra.sdk.gamesdk.model.GameInfo;
import com.prisatra.sdk.gamesdk.net.HttpResponse;
import com.prisatra.sdk.gamesdk.net.ResponseCallback;

import org.json.JSONObject;

class GameLaunchResponseCallback implements ResponseCallback<HttpResponse> {
    GameLaunchResponseCallback(PrisatraGameSdk sdk) {
        this.sdk = sdk;
    }

    final PrisatraGameSdk sdk;

    @Override
    public void onResponse(HttpResponse httpResponse) {

        if (httpResponse.code == 200) {
            String body = httpResponse.body;
            if (TextUtils.isEmpty(body)) {
                this.sdk.mainHandler.sendEmptyMessage(24);
                return;
            }
            try {
                Message message = MessageFactory.create(40, GameInfo.fromJson(new JSONObject(body)));
                this.sdk.mainHandler.sendMessage(message);
            } catch (Exception e) {
                this.sdk.mainHandler.sendEmptyMessage(24);
            }
            return;
        }
        this.sdk.mainHandler.sendEmptyMessage(24);
    }
}
