/*
 * Moves the HuDongActivity's web view forward one history entry on click, the counterpart of
 * HuDongBackClickListener.
 */
package com.prisatra.sdk.gamesdk;

import android.view.View;

class HuDongForwardClickListener implements View.OnClickListener {
    HuDongForwardClickListener(HuDongActivity activity) {
        this.activity = activity;
    }

    final HuDongActivity activity;

    @Override
    public void onClick(View view) {
        this.activity.webView.goForward();
    }
}
