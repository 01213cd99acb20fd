// Stand-in for the FoxSDK ad SDK (com.lechuan.midunovel): the banner ad view.
package com.lechuan.midunovel.view;

import android.content.Context;

import com.lechuan.midunovel.StandIn;

public class FoxStreamerView extends FoxAdView<FoxListener> {

    private final FoxSize size;

    public FoxStreamerView(Context context, FoxSize size) {
        super(context, null);
        this.size = size;
    }

    public void loadAd(int slotId, String userId) {
        load(StandIn.dp(getContext(), size.heightDp), "×", v -> hide());
    }
}
