// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which isn't served here; ad services
// are not rebuilt. Only the members the app and the game SDK call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Entry point: {@link #init} keeps the config; loads fail until it has run. */
public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();
    static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** Never null, also before {@link #init}. */
    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
