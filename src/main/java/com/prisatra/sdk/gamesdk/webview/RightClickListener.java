/*
 * Right button of a RewardDialog. It passes its task index to RewardCallback.onWatchAdReward and
 * closes the dialog, without sending a /Reward request.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.view.View;

class RightClickListener implements View.OnClickListener {

    final RewardDialog dialog;
    final RewardCallback callback;
    final int index;

    RightClickListener(RewardDialog dialog, RewardCallback callback, int index) {
        this.dialog = dialog;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        callback.onWatchAdReward(index);
        dialog.dismiss();
    }
}
