package com.prisatra.sdk.gamesdk.callback;

/**
 * The host app's listener for the game pages' Pangle banner ad (set with PrisatraGameSdk's setter); the
 * SDK reports no event of it.
 */
public interface JzTTBannerAdListenerCallBack {
}
