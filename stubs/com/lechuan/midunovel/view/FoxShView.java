// Stand-in for the FoxSDK ad SDK (com.lechuan.midunovel): the splash ad view. Once shown it times
// out (onTimeOut) after countTtime seconds unless closed ("skip", onCloseClick) first.
package com.lechuan.midunovel.view;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class FoxShView extends FoxAdView<FoxShListener> {

    private int countTtime = 5;
    private boolean over;

    public FoxShView(Context context) {
        super(context, null);
    }

    /** The stand-in opens no landing page, so it has no use for the target. */
    public void setTargetClass(Activity activity, Class<?> target) {
    }

    public int getCountTtime() {
        return countTtime;
    }

    public void setCountTtime(int seconds) {
        countTtime = seconds;
    }

    public void loadAd(int slotId) {
        load(ViewGroup.LayoutParams.MATCH_PARENT, "skip", v -> {
            if (finish()) hide();
        });
        postDelayed(() -> {
            if (isAttachedToWindow() && finish() && listener != null) listener.onTimeOut();
        }, countTtime * 1000L);
    }

    private boolean finish() {
        if (over || destroyed) return false;
        over = true;
        return true;
    }
}
