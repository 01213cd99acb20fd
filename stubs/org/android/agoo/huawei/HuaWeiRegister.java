/*
 * Stand-in for the Umeng push SDK's huawei vendor channel (org.android.agoo.huawei), which is not served
 * here. There is no vendor push service to register with; messages reach the app through the
 * stand-in com.umeng.message.PushAgent.
 */
package org.android.agoo.huawei;

import android.app.Application;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Application application) {
    }
}
