/*
 * Left button of a RewardDialog. It claims the reward at multiple 1, records that multiple for the
 * result callback to report, and closes the dialog.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.view.View;

class LeftClickListener implements View.OnClickListener {

    final RewardDialog dialog;

    LeftClickListener(RewardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.requestReward(1);
        dialog.rewardMultiple = 1;
        dialog.dismiss();
    }
}
