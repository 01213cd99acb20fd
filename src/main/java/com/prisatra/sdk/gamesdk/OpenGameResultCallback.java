/*
 * Logs the outcome of opening a game: "success_opengame" for any result, whose text is not read,
 * and "error_opengame" on error.
 */
package com.prisatra.sdk.gamesdk;

import com.prisatra.sdk.gamesdk.webview.ResultCallback;

class OpenGameResultCallback implements ResultCallback {
    OpenGameResultCallback(PrisatraGameSdk sdk) {
        this.sdk = sdk;
    }

    final PrisatraGameSdk sdk;

    @Override
    public void onResult(String result) {
        try {
            SdkLog.log("success_opengame");
        } catch (Exception e) {
        }
    }

    @Override
    public void error() {
        SdkLog.log("error_opengame");
    }
}
