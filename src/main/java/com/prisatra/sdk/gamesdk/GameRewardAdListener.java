/*
 * Relays reward video ad events to the activity's rewardListener, when one is set, logging each
 * event, and tells the game page through jsOpenAdCallback when an ad ends. The shared
 * activity.rewardPlaying flag is set in onAdShow and cleared in onVideoComplete, so onAdClose
 * calls the page only for an ad that was shown but never reported completion.
 */
package com.prisatra.sdk.gamesdk;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.json.JSONObject;

class GameRewardAdListener implements TTRewardVideoAd.RewardAdInteractionListener {
    GameRewardAdListener(GameCenterActivity.RewardAdHolder holder) {
        this.holder = holder;
    }

    final GameCenterActivity.RewardAdHolder holder;

    @Override
    public void onVideoComplete() {
        SdkLog.log("onVideoComplete---->");
        if (this.holder.activity.rewardListener != null){
            this.holder.activity.rewardListener.onVideoComplete();
        }
        // Same payload as the full-screen listener, {"status":"200","version":"v2"}, inlined into
        // a javascript: URL.
        JSONObject json = new JSONObject();
        try {
            json.put("status", "200");
            json.put("version", "v2");
            holder.activity.gameWebView.loadUrl("javascript:jsOpenAdCallback("+json.toString()+")");
            // Cleared only after loadUrl returns. If an exception is thrown first, the flag stays
            // set and onAdClose sends the callback on close instead.
            this.holder.activity.rewardPlaying = false;
            SdkLog.log("onVideoComplete----->RewardjsOpenAdCallback");
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.log(e.getMessage()+"onVideoComplete------>printStackTrace");
        }
    }
    @Override
    public void onAdShow() {
        SdkLog.log("onAdShow---->");
        this.holder.activity.rewardPlaying = true;
        if (this.holder.activity.rewardListener != null){
            this.holder.activity.rewardListener.onAdShow();
        }
    }

    @Override
    public void onVideoError() {
        SdkLog.log("onVideoError---->");
        if (this.holder.activity.rewardListener != null){
            this.holder.activity.rewardListener.onVideoError();
        }
    }
    @Override
    public void onAdClose() {
        SdkLog.log("onAdClose---->");
        if (this.holder.activity.rewardListener != null){
            this.holder.activity.rewardListener.onAdClose();
        }
        // For example, with show, skip, close, onVideoComplete never runs, rewardPlaying is still
        // true, and the page is notified here. The flag is not reset afterwards; the next onAdShow
        // sets it again anyway.
        if (this.holder.activity.rewardPlaying){
            JSONObject json = new JSONObject();
            try {
                json.put("status", "200");
                json.put("version", "v2");
                holder.activity.gameWebView.loadUrl("javascript:jsOpenAdCallback("+json.toString()+")");
                SdkLog.log("onAdClose----->RewardjsOpenAdCallback");
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.log(e.getMessage()+"onAdClose----->RewardjsOpenAdCallback");
            }
        }
    }
    @Override
    public void onAdVideoBarClick() {
        SdkLog.log("onAdVideoBarClick---->");
        if (this.holder.activity.rewardListener != null){
            this.holder.activity.rewardListener.onAdVideoBarClick();
        }
    }
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        SdkLog.log("onRewardVerify---->");
        if (this.holder.activity.rewardListener != null){
            this.holder.activity.rewardListener.onRewardVerify(rewardName);
        }
    }
    @Override
    public void onSkippedVideo() {
        SdkLog.log("onSkippedVideo---->");
        if (this.holder.activity.rewardListener != null){
            this.holder.activity.rewardListener.onSkippedVideo();
        }
    }

}
