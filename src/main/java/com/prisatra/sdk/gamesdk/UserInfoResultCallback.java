/*
 * Forwards the user info response to MoneyHandler. The "data" value, as JSON text, is posted as
 * what 0 to fill the profile views; a malformed result is dropped, and error() posts 1, which has
 * no case there.
 */
package com.prisatra.sdk.gamesdk;

import com.prisatra.sdk.gamesdk.webview.ResultCallback;

import org.json.JSONObject;

class UserInfoResultCallback implements ResultCallback {
    UserInfoResultCallback(JzMoneyActivity activity) {
        this.activity = activity;
    }

    final JzMoneyActivity activity;

    @Override
    public void onResult(String result) {
        try {
            this.activity.handler.sendMessage(MessageFactory.create(0, new JSONObject(result).getString("data")));
        } catch (Exception e) {
        }
    }

    @Override
    public void error() {
        this.activity.handler.sendMessage(MessageFactory.create(1, "error"));
    }
}
