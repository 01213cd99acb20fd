/*
 * Handles the /Reward reply. Only a JSON body whose msg equals the success text 成功 triggers
 * onClaimReward with the dialog's rewardMultiple. Anything else, including a parse failure, is
 * only logged.
 */
package com.prisatra.sdk.gamesdk.webview;

import com.prisatra.sdk.gamesdk.SdkLog;

import org.json.JSONObject;

class RewardResultCallback implements ResultCallback {

    final RewardDialog dialog;

    RewardResultCallback(RewardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("msg");
            if ("成功".equals(msg)) {
                SdkLog.log(toString() + "msg_---->");
                dialog.callback.onClaimReward(dialog.rewardMultiple);
            }
        } catch (Exception e) {
            SdkLog.log(e.toString() + "msg_---->");
        }
    }

    /**
     * error does nothing, so a failed request never calls the reward callback.
     */
    @Override
    public void error() {

    }
}
