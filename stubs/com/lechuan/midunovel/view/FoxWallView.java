// Stand-in for the FoxSDK ad SDK (com.lechuan.midunovel): the floating ad view.
package com.lechuan.midunovel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lechuan.midunovel.StandIn;

public class FoxWallView extends FoxAdView<FoxListener> {

    public FoxWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(int slotId, String userId) {
        load(StandIn.dp(getContext(), 80), "×", v -> hide());
    }
}
