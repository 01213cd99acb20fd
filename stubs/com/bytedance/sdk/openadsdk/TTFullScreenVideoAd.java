// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a full-screen video. Shown full
// screen, it counts as played to the end at once; a tap on it is a click, the corner mark closes it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        StandInAd.showVideo(activity,
                () -> {
                    if (listener != null) listener.onAdVideoBarClick();
                },
                () -> {
                    if (listener == null) return;
                    listener.onAdShow();
                    listener.onVideoComplete();
                },
                () -> {
                    if (listener != null) listener.onAdClose();
                });
    }
}
