/*
 * Stand-in for the Umeng push SDK's oppo vendor channel (org.android.agoo.oppo), which is not served
 * here. There is no vendor push service to register with; messages reach the app through the
 * stand-in com.umeng.message.PushAgent.
 */
package org.android.agoo.oppo;

import android.content.Context;

public final class OppoRegister {
    private OppoRegister() {
    }

    public static void register(Context context, String appKey, String appSecret) {
    }
}
