// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a splash ad. Its view fills the
// parent it is put in; a tap on it is a click, the "skip" mark skips it, and 5 s after it shows its
// time is over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private static final int TYPE = 1;
    private static final long SHOW_MILLIS = 5000;

    private View view;
    private AdInteractionListener listener;
    private boolean over;

    TTSplashAd(Context context) {
        view = StandInAd.view(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                "skip",
                v -> {
                    if (listener != null) listener.onAdClicked(view, TYPE);
                },
                v -> {
                    if (!over && listener != null) listener.onAdSkip();
                    over = true;
                },
                () -> {
                    if (listener != null) listener.onAdShow(view, TYPE);
                    view.postDelayed(() -> {
                        if (!over && listener != null) listener.onAdTimeOver();
                        over = true;
                    }, SHOW_MILLIS);
                });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
