/*
 * Handles the result of closing a reward task in JzMoneyActivity. When the response's "msg" equals
 * "成功", it posts what 5, which makes MoneyHandler reload the task list. Any other or unparsable
 * result does nothing, and error() posts 3, which MoneyHandler ignores.
 */
package com.prisatra.sdk.gamesdk;

import com.prisatra.sdk.gamesdk.webview.ResultCallback;

import org.json.JSONObject;

class TaskCloseResultCallback implements ResultCallback {
    TaskCloseResultCallback(JzMoneyActivity activity) {
        this.activity = activity;
    }

    final JzMoneyActivity activity;

    @Override
    public void onResult(String result) {
        SdkLog.log(result + "------close");
        try {
            if ("成功".equals(new JSONObject(result).getString("msg"))) {
                this.activity.handler.sendMessage(MessageFactory.create(5, result));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void error() {
        this.activity.handler.sendMessage(MessageFactory.create(3, "error"));
    }
}
