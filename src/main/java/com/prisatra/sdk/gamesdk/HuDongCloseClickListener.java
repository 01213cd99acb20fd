/*
 * Finishes the HuDongActivity when the view this listener is attached to is clicked.
 */
package com.prisatra.sdk.gamesdk;

import android.view.View;

class HuDongCloseClickListener implements View.OnClickListener {
    HuDongCloseClickListener(HuDongActivity activity) {
        this.activity = activity;
    }

    final HuDongActivity activity;

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
