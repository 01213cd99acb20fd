// Stand-in for the FoxSDK ad SDK (com.lechuan.midunovel): SDK start.
package com.lechuan.midunovel.view;

import android.app.Application;

import com.lechuan.midunovel.StandIn;

public final class FoxSDK {

    private FoxSDK() {
    }

    public static void init(Application application) {
        StandIn.initialized = true;
    }
}
