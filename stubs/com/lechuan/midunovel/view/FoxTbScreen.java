// Stand-in for the FoxSDK ad SDK (com.lechuan.midunovel): the insert ad, which the SDK shows itself
// in a dialog over the activity; the corner mark closes it (onCloseClick).
package com.lechuan.midunovel.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lechuan.midunovel.StandIn;

/**
 * Shows one plain local ad in a 300 dp dialog instead of fetching one from FoxSDK's servers;
 * before FoxSDK.init it reports onLoadFailed, then onFailedToReceiveAd.
 */
public class FoxTbScreen {

    private final Activity activity;
    private FoxListener listener;
    private Dialog dialog;

    public FoxTbScreen(Activity activity) {
        this.activity = activity;
    }

    public void setAdListener(FoxListener listener) {
        this.listener = listener;
    }

    public void loadAd(int slotId, String userId) {
        StandIn.post(() -> {
            if (listener == null || activity.isFinishing()) return;
            if (!StandIn.initialized) {
                listener.onLoadFailed();
                listener.onFailedToReceiveAd();
                return;
            }
            listener.onReceiveAd();
            dialog = new Dialog(activity);
            FrameLayout root = new FrameLayout(activity);
            StandIn.fill(root, StandIn.dp(activity, 240), "×", v -> listener.onAdClick(), v -> {
                dialog.dismiss();
                listener.onCloseClick();
            }, () -> listener.onAdExposure());
            dialog.setContentView(root, new ViewGroup.LayoutParams(StandIn.dp(activity, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.show();
        });
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
    }
}
