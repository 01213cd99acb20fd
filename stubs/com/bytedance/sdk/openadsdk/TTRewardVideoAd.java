// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a reward video. Shown full screen,
// it counts as played to the end at once (show, complete, reward); a tap on it is a click, the
// corner mark closes it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        StandInAd.showVideo(activity,
                () -> {
                    if (listener != null) listener.onAdVideoBarClick();
                },
                () -> {
                    if (listener == null) return;
                    listener.onAdShow();
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                },
                () -> {
                    if (listener != null) listener.onAdClose();
                });
    }
}
