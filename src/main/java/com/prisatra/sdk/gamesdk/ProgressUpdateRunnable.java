/*
 * Copies the activity's progress to its bar and percentage text on the UI thread, e.g. 42 shows
 * "42%", and cancels the timer once 99 is shown.
 */
package com.prisatra.sdk.gamesdk;

class ProgressUpdateRunnable implements Runnable {
    final ProgressTimerTask task;

    ProgressUpdateRunnable(final ProgressTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.progressBar.setProgress(this.task.activity.progress);
        this.task.activity.progressText.setText(this.task.activity.progress + "%");
        if (this.task.activity.progress == 99) {
            this.task.activity.progressTimer.cancel();
        }
    }
}
