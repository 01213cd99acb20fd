/*
 * Handles the /verifygame reply. A 200 reply whose body GameInfo.parseVerify accepts is posted as
 * message 23, on which GameHandler saves the token kept from init again. An empty body, a parse
 * error or any other status posts 24. GameHandler's switch has no case for 24, so nothing visible
 * changes.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.os.Message;
import android.text.TextUtils;

import com.prisatra.sdk.gamesdk.MessageFactory;
import com.prisatra.sdk.gamesdk.net.HttpResponse;
import com.prisatra.sdk.gamesdk.net.ResponseCallback;
import com.prisatra.sdk.gamesdk.parse.GameInfo;

import java.net.HttpURLConnection;

import org.json.JSONObject;

class VerifyResponseCallback implements ResponseCallback<HttpResponse> {

    final JzGameWebViewBar owner;

    VerifyResponseCallback(JzGameWebViewBar owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response.code == HttpURLConnection.HTTP_OK) {
            String rsp = response.body;
            if (TextUtils.isEmpty(rsp)) {
                owner.handler.sendEmptyMessage(24);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(rsp);
                // The parsed GameInfo travels in the message, but case 23 reads owner.gameInfo
                // instead.
                GameInfo gameInfo = GameInfo.parseVerify(jsonObject);
                Message message = MessageFactory.create(23, gameInfo);
                owner.handler.sendMessage(message);
            } catch (Exception e) {
                owner.handler.sendEmptyMessage(24);
            }
        } else {
            owner.handler.sendEmptyMessage(24);
        }
    }
}
