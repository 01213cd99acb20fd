/*
 * Receives QbSdk pre-init events. Core init completion is ignored, and view init completion only
 * logs its boolean result.
 */
package com.prisatra.sdk.gamesdk;

import com.tencent.smtt.sdk.QbSdk;

class SdkPreInitCallback implements QbSdk.PreInitCallback {
    SdkPreInitCallback(PrisatraGameSdk sdk) {
        this.sdk = sdk;
    }

    final PrisatraGameSdk sdk;

    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished(boolean result) {
        SdkLog.log(result + "---------onViewInitFinished");
    }
}
