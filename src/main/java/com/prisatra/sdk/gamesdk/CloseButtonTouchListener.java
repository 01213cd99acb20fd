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
        // Action 0 is ACTION_DOWN, which shows the pressed image; action 1 is ACTION_UP, which
        // closes. Returning true consumes the whole gesture.
        switch (action) {
            case 0: {
                this.activity.buttonLayout.setBackgroundResource(R.mipmap.button_close);
                break;
            }
            case 1: {
                this.activity.close();
                this.activity.buttonLayout.setBackgroundResource(R.mipmap.button_bg);
                break;
            }
        }
        return true;
    }
}
