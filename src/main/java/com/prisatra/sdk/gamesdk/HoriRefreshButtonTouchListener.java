/*
 * Drives GameCenterActivity's horizontal refresh button, showing the pressed image on touch-down
 * and calling refresh() on release.
 */
package com.prisatra.sdk.gamesdk;

import android.view.MotionEvent;
import android.view.View;

class HoriRefreshButtonTouchListener implements View.OnTouchListener {
    final GameCenterActivity activity;

    HoriRefreshButtonTouchListener(final GameCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        final int action = event.getAction();
        // Same as RefreshButtonTouchListener but for the horizontal layout: true consumes every
        // event.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.activity.horiButtonLayout.setBackgroundResource(R.mipmap.button_refresh_hori);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // refresh() runs before the horizontal background is reset to button_bg_hori.
                this.activity.refresh();
                this.activity.horiButtonLayout.setBackgroundResource(R.mipmap.button_bg_hori);
                break;
            }
        }
        return true;
    }
}
