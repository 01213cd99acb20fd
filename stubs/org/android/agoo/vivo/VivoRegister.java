/*
 * Stand-in for the Umeng push SDK's vivo vendor channel (org.android.agoo.vivo), which is not served
 * here. There is no vendor push service to register with; messages reach the app through the
 * stand-in com.umeng.message.PushAgent.
 */
package org.android.agoo.vivo;

import android.app.Application;

public final class VivoRegister {
    private VivoRegister() {
    }

    public static void register(Application application) {
    }
}
