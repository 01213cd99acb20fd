/*
 * Handles the ad dislike dialog: choosing any reason clears the activity's banner container, while
 * cancelling leaves the banner in place.
 */
package com.prisatra.sdk.gamesdk;

import com.bytedance.sdk.openadsdk.TTAdDislike;

class GameAdDislikeListener implements TTAdDislike.DislikeInteractionCallback {

  final GameActivity activity;

  GameAdDislikeListener(GameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSelected(int position, String value) {
    activity.bannerContainer.removeAllViews();
  }

  @Override
  public void onCancel() {

  }
}
