/*
 * Drives GameCenterActivity's vertical refresh button, showing the pressed image on touch-down and
 * calling refresh() on release.
 */
package com.prisatra.sdk.gamesdk;

import android.view.MotionEvent;
import android.view.View;

class RefreshButtonTouchListener implements View.OnTouchListener {
    final GameCenterActivity activity;

    RefreshButtonTouchListener(final GameCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        final int action = event.getAction();
        // Actions other than ACTION_DOWN and ACTION_UP, cancel included, leave the background as
        // it is.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.activity.buttonLayout.setBackgroundResource(R.mipmap.button_refresh);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // refresh() runs first, then the idle background button_bg is restored, and
                // returning true consumes the whole gesture.
                this.activity.refresh();
                this.activity.buttonLayout.setBackgroundResource(R.mipmap.button_bg);
                break;
            }
        }
        return true;
    }
}
