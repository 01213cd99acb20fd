/*
 * Host app's hooks for a full-screen video's show, bar click, completion, skip and close.
 */
package com.prisatra.sdk.gamesdk.callback;

/**
 * The host app's listener for the full-screen videos a game page opens.
 */
public interface JzTTFullVideoAdListenerCallBack {

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onSkippedVideo();
}
