/*
 * Host app's hooks for a reward video: the full-screen video's events plus a video error and the
 * reward check with its name.
 */
package com.prisatra.sdk.gamesdk.callback;

/**
 * The host app's listener for the reward videos a game page opens.
 */
public interface JzTTRewardVideoAdListenerCallBack {

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(String rewardName);

    void onSkippedVideo();
}
