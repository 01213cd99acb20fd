// Stand-in for the FoxSDK ad SDK (com.lechuan.midunovel): the native insert ad. loadAd answers,
// posted, with one plain ad shown in a dialog over the activity (onReceiveAd, onActivityShow); the
// corner mark closes it (onActivityClose). Before FoxSDK.init it answers onFailedToReceiveAd.
package com.lechuan.midunovel.nativead;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.lechuan.midunovel.StandIn;

public class Ad {

    private AdCallBack callBack;
    private Dialog dialog;
    private boolean destroyed;

    public Ad(String appKey, String slotId, String userId, String deviceId) {
    }

    public void init(Activity activity, View container, int style, AdCallBack callBack) {
        this.callBack = callBack;
    }

    public void loadAd(Activity activity, boolean autoShow) {
        StandIn.post(() -> {
            if (destroyed || callBack == null || activity.isFinishing()) return;
            if (!StandIn.initialized) {
                callBack.onFailedToReceiveAd();
                return;
            }
            callBack.onReceiveAd();
            dialog = new Dialog(activity);
            FrameLayout root = new FrameLayout(activity);
            StandIn.fill(root, StandIn.dp(activity, 240), "×", v -> { }, v -> dialog.dismiss(),
                    () -> callBack.onActivityShow());
            dialog.setContentView(root);
            dialog.setOnDismissListener(d -> {
                if (!destroyed) callBack.onActivityClose();
            });
            dialog.show();
        });
    }

    public void destroy() {
        destroyed = true;
        if (dialog != null) dialog.dismiss();
    }
}
