/*
 * Drives GameCenterActivity's vertical close button by swapping its background on press and
 * closing the activity on release.
 */
package com.prisatra.sdk.gamesdk;

import android.view.MotionEvent;
import android.view.View;

class CloseButtonTouchListener implements View.OnTouchListener {
    final GameCenterActivity activity;

    CloseButtonTouchListener(final GameCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        final int action = event.getAction();
        // ACTION_DOWN shows the pressed image; ACTION_UP closes. Returning true consumes the whole
        // gesture.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.activity.buttonLayout.setBackgroundResource(R.mipmap.button_close);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // close() is called first, and the background is reset to button_bg afterwards
                // within the same event.
                this.activity.close();
                this.activity.buttonLayout.setBackgroundResource(R.mipmap.button_bg);
                break;
            }
        }
        return true;
    }
}
