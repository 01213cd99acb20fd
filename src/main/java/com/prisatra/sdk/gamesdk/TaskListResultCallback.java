/*
 * Forwards the task list response to MoneyHandler. The "data" value, converted by getString into
 * JSON text, is posted as what 2 for parsing into tasks; a result that is not JSON or lacks "data"
 * is dropped, and error() posts 3.
 */
package com.prisatra.sdk.gamesdk;

import com.prisatra.sdk.gamesdk.webview.ResultCallback;

import org.json.JSONObject;

class TaskListResultCallback implements ResultCallback {
    TaskListResultCallback(JzMoneyActivity activity) {
        this.activity = activity;
    }

    final JzMoneyActivity activity;

    @Override
    public void onResult(String result) {
        try {
            this.activity.handler.sendMessage(MessageFactory.create(2, new JSONObject(result).getString("data")));
        } catch (Exception e) {
        }
    }

    @Override
    public void error() {
        this.activity.handler.sendMessage(MessageFactory.create(3, "error"));
    }
}
