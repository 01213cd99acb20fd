/*
 * Acts on reward video ad events for JzMoneyActivity, and only closing the ad does anything.
 */
package com.prisatra.sdk.gamesdk;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

class RewardAdCloseListener implements TTRewardVideoAd.RewardAdInteractionListener {

  final JzMoneyActivity.RewardVideoListener owner;

  RewardAdCloseListener(JzMoneyActivity.RewardVideoListener owner) {
    this.owner = owner;
  }

  @Override
  public void onAdShow() {

  }

  @Override
  public void onAdVideoBarClick() {

  }

  @Override
  public void onAdClose() {
    // The mode is matched as a string: "1" runs executeTask with the current taskType, "2" calls
    // requestReward with 2, and any other mode, including null, does nothing.
    if ("1".equals(owner.activity.rewardMode)) {
      owner.activity.executeTask(owner.activity.taskType);
    } else if ("2".equals(owner.activity.rewardMode)) {
      owner.activity.requestReward(2);
    }
  }

  @Override
  public void onVideoComplete() {

  }

  @Override
  public void onVideoError() {

  }

  @Override
  public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

  }

  @Override
  public void onSkippedVideo() {

  }
}
