/*
 * Drives GameCenterActivity's horizontal close button, showing the pressed image on touch-down and
 * closing the activity on release.
 */
package com.prisatra.sdk.gamesdk;

import android.view.MotionEvent;
import android.view.View;

class HoriCloseButtonTouchListener implements View.OnTouchListener {
    final GameCenterActivity activity;

    HoriCloseButtonTouchListener(final GameCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        final int action = event.getAction();
        // Horizontal counterpart of CloseButtonTouchListener: all events are consumed.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.activity.horiButtonLayout.setBackgroundResource(R.mipmap.button_close_hori);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // close() runs first, then the horizontal idle background button_bg_hori is
                // restored.
                this.activity.close();
                this.activity.horiButtonLayout.setBackgroundResource(R.mipmap.button_bg_hori);
                break;
            }
        }
        return true;
    }
}
