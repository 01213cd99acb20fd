// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): an express (banner, native, insert,
// draw) ad. render() hands its view over; a tap on it is a click, the corner mark closes it (the
// dislike callback for an ad in the page, dismissal for an insert).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private static final int TYPE = 1;

    private FrameLayout view;
    private final int width;
    private final int height;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private Dialog dialog;
    private boolean destroyed;

    TTNativeExpressAd(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        view = StandInAd.view(context, width, height, "×",
                v -> {
                    if (listener != null) listener.onAdClicked(view, TYPE);
                },
                v -> close(),
                () -> {
                    if (listener != null && !destroyed) listener.onAdShow(view, TYPE);
                });
    }

    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (dislike != null) {
            // Here the × calls onSelected at once with a fixed choice, while Pangle first shows
            // its dislike dialog so the user can pick a reason.
            dislike.onSelected(0, "close");
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** One ad, so nothing rotates. */
    public void setSlideIntervalTime(int millis) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void render() {
        StandInAd.post(() -> {
            if (listener != null && !destroyed) listener.onRenderSuccess(view, width, height);
        });
    }

    public View getExpressAdView() {
        return view;
    }

    /** Shows the ad in a dialog over the activity. */
    public void showInteractionExpressAd(Activity activity) {
        if (destroyed || activity == null || activity.isFinishing()) return;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.show();
    }

    public void destroy() {
        destroyed = true;
        if (dialog != null) dialog.dismiss();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
