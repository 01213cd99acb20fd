/*
 * Timer task that, on each run, posts the activity's current frameIndex to the handler and then
 * advances it, so the index cycles through 1 to 15.
 */
package com.prisatra.sdk.gamesdk;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class CycleTimerTask extends TimerTask {
    final GameCenterActivity activity;
    final Handler handler;

    CycleTimerTask(GameCenterActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        // The value is captured before the increment, so a run at 15 sends 15 and leaves
        // frameIndex at 1.
        message.what = activity.frameIndex;


        activity.frameIndex = activity.frameIndex + 1;

        // 帧序号在 1 到 15 之间循环
        if (activity.frameIndex == 16) {

            activity.frameIndex = 1;

        }

        handler.sendMessage(message);


    }
}
