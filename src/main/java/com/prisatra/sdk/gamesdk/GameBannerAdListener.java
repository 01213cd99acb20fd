/*
 * Reacts to express banner ad events for a GameActivity. Showing the ad and failing to render it
 * are only logged. A successful render puts the rendered view into the banner container and
 * reports the ad status to the activity.
 */
package com.prisatra.sdk.gamesdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

class GameBannerAdListener implements TTNativeExpressAd.ExpressAdInteractionListener {

  final GameActivity activity;

  GameBannerAdListener(GameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAdClicked(View view, int type) {

  }

  @Override
  public void onAdShow(View view, int type) {
    SdkLog.log("TTBanner onAdShow ");
  }

  @Override
  public void onRenderFail(View view, String msg, int code) {
    SdkLog.log("TTBanner onRenderFail ");
  }

  @Override
  public void onRenderSuccess(View view, float width, float height) {
    SdkLog.log("TTBanner onRenderSuccess ");
    // Clearing first leaves the newly rendered view as the container's only child, replacing any
    // earlier banner.
    activity.bannerContainer.removeAllViews();
    activity.bannerContainer.setVisibility(View.VISIBLE);
    activity.bannerContainer.addView(view);

    activity.reportAdStatus(GameSdkUtils.joinCodes(1, 1, 0), 1, 1);
  }
}
