/*
 * Callback for a text result, with error for when no result arrives. RewardResultCallback
 * implements it.
 */
package com.prisatra.sdk.gamesdk.webview;

public interface ResultCallback {
    void onResult(String result);

    void error();
}
