// Stand-in for the FoxSDK ad SDK (com.lechuan.midunovel): what the ad views share. loadAd answers,
// posted, with one plain ad (onReceiveAd, then onAdExposure once on screen), or with onLoadFailed and
// onFailedToReceiveAd before FoxSDK.init; a tap is onAdClick, the corner mark hides the ad
// (onCloseClick).
package com.lechuan.midunovel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lechuan.midunovel.StandIn;

public abstract class FoxAdView<L extends FoxListener> extends FrameLayout {

    L listener;
    boolean destroyed;

    FoxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public L getAdListener() {
        return listener;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    void load(int heightPx, String mark, View.OnClickListener close) {
        StandIn.post(() -> {
            if (destroyed || listener == null) return;
            if (!StandIn.initialized) {
                listener.onLoadFailed();
                listener.onFailedToReceiveAd();
                return;
            }
            listener.onReceiveAd();
            StandIn.fill(this, heightPx, mark, v -> {
                if (listener != null) listener.onAdClick();
            }, close, () -> {
                if (!destroyed && listener != null) listener.onAdExposure();
            });
        });
    }

    void hide() {
        setVisibility(GONE);
        if (listener != null) listener.onCloseClick();
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
