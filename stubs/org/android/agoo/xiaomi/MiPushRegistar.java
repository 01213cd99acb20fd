/*
 * Stand-in for the Umeng push SDK's xiaomi vendor channel (org.android.agoo.xiaomi), which is not served
 * here. There is no vendor push service to register with; messages reach the app through the
 * stand-in com.umeng.message.PushAgent.
 */
package org.android.agoo.xiaomi;

import android.content.Context;

public final class MiPushRegistar {
    private MiPushRegistar() {
    }

    public static void register(Context context, String appKey, String appSecret) {
    }
}
