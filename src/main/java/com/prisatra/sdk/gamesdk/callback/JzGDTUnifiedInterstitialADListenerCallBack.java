package com.prisatra.sdk.gamesdk.callback;

/**
 * The host app's listener for the game pages' GDT interstitial ad (set with PrisatraGameSdk's setter); the
 * SDK reports no event of it.
 */
public interface JzGDTUnifiedInterstitialADListenerCallBack {
}
