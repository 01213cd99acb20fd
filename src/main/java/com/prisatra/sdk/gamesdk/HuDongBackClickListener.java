/*
 * Steps the HuDongActivity's web view back one history entry when the attached view is clicked.
 */
package com.prisatra.sdk.gamesdk;

import android.view.View;

class HuDongBackClickListener implements View.OnClickListener {
    HuDongBackClickListener(HuDongActivity activity) {
        this.activity = activity;
    }

    final HuDongActivity activity;

    @Override
    public void onClick(View view) {
        this.activity.webView.goBack();
    }
}
