/*
 * Timer tick that advances GameCenterActivity.progress by one and posts a UI update, stopping the
 * timer at 100.
 */
package com.prisatra.sdk.gamesdk;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final GameCenterActivity activity;

    ProgressTimerTask(final GameCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ++this.activity.progress;
        // The UI runnable already cancels at 99, so this stops the timer only if another tick runs
        // first.
        if (this.activity.progress == 100) {
            this.activity.progressTimer.cancel();
        } else {
            this.activity.runOnUiThread(new ProgressUpdateRunnable(this));
        }
    }
}
