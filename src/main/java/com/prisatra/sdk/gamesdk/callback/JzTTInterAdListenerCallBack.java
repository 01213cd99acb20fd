/*
 * Host app's hooks for the interstitial ad: click and show carry an int type, while skip, timeout
 * and detach carry nothing.
 */
package com.prisatra.sdk.gamesdk.callback;

/**
 * The host app's listener for the interstitial (splash) ad that FullScreenAdActivity shows.
 */
public interface JzTTInterAdListenerCallBack {

    void onTTInterAdClicked(int type);

    void onTTInterAdShow(int type);

    void onTTInterAdSkip();

    void onTTInterAdTimeOver();

    void onTTInterDetachedFromWindow();
}
