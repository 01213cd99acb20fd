/*
 * Handles the /init reply for JzGameWebViewBar and passes the outcome to its main-thread handler
 * instead of touching views. A 200 reply with a body that parses becomes message 21, carrying a
 * GameInfo. An empty body, a parse exception or any other status becomes empty message 22, which
 * shows the error page.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.os.Message;
import android.text.TextUtils;

import com.prisatra.sdk.gamesdk.MessageFactory;
import com.prisatra.sdk.gamesdk.SdkLog;
import com.prisatra.sdk.gamesdk.net.HttpResponse;
import com.prisatra.sdk.gamesdk.net.ResponseCallback;
import com.prisatra.sdk.gamesdk.parse.GameInfo;

import java.net.HttpURLConnection;

import org.json.JSONObject;

class InitResponseCallback implements ResponseCallback<HttpResponse> {

    final JzGameWebViewBar owner;

    InitResponseCallback(JzGameWebViewBar owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(HttpResponse response) {
        SdkLog.log("initGameSDKCallback" + response.code);
        if (response.code == HttpURLConnection.HTTP_OK) {
            String rsp = response.body;
            SdkLog.log(rsp);
            if (TextUtils.isEmpty(rsp)) {
                owner.handler.sendEmptyMessage(22);
                return;
            }
            // Exceptions thrown by GameInfo.parseInit are handled the same way as bad JSON: both
            // post 22.
            try {
                JSONObject jsonObject = new JSONObject(rsp);
                GameInfo gameInfo = GameInfo.parseInit(owner.context, jsonObject);
                Message message = MessageFactory.create(21, gameInfo);
                owner.handler.sendMessage(message);
            } catch (Exception e) {
                owner.handler.sendEmptyMessage(22);
            }
        } else {
            SdkLog.log(response.body + " " + response.code);
            owner.handler.sendEmptyMessage(22);
        }
    }
}
