/*
 * Forwards full-screen video ad events from the ad SDK to the activity's fullScreenListener, when
 * one is set, and tells the game page in the activity's web view when an ad ends. The holder's
 * playing flag is set in onAdShow and cleared in onVideoComplete. As a result, the page's
 * jsOpenAdCallback is called from onVideoComplete when the video finishes, or from onAdClose when
 * a shown ad closes without finishing.
 */
package com.prisatra.sdk.gamesdk;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import org.json.JSONException;
import org.json.JSONObject;

class GameFullScreenAdListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    GameFullScreenAdListener(GameCenterActivity.FullScreenAdHolder holder) {
        this.holder = holder;
    }

    final GameCenterActivity.FullScreenAdHolder holder;

    @Override
    public void onAdVideoBarClick()  {
        if (this.holder.activity.fullScreenListener != null){
            this.holder.activity.fullScreenListener.onAdVideoBarClick();
        }
    }
    @Override
    public void onVideoComplete() {
        if (this.holder.activity.fullScreenListener != null){
            this.holder.activity.fullScreenListener.onVideoComplete();
        }
        // The payload {"status":"200","version":"v2"} is inlined into the javascript: URL as an
        // object literal for jsOpenAdCallback.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status","200");
            jsonObject.put("version","v2");
            holder.activity.gameWebView.loadUrl("javascript:jsOpenAdCallback("+jsonObject.toString()+")");
            SdkLog.log("onVideoComplete----->FulljsOpenAdCallback");
            // Clearing the flag keeps onAdClose from calling the page a second time for this ad.
            holder.playing = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onAdShow() {
        this.holder.playing = true;
        if (this.holder.activity.fullScreenListener != null){
            this.holder.activity.fullScreenListener.onAdShow();
        }
    }
    @Override
    public void onAdClose() {
        if (this.holder.activity.fullScreenListener != null){
            this.holder.activity.fullScreenListener.onAdClose();
        }
        // True only for a shown ad whose completion was never reported, for example one that was
        // skipped and then closed.
        if(this.holder.playing){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status","200");
                jsonObject.put("version","v2");
                holder.activity.gameWebView.loadUrl("javascript:jsOpenAdCallback("+jsonObject.toString()+")");
                SdkLog.log("onVideoComplete----->FulljsOpenAdCallback");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onSkippedVideo() {
        if (this.holder.activity.fullScreenListener != null){
            this.holder.activity.fullScreenListener.onSkippedVideo();
        }
    }

}
