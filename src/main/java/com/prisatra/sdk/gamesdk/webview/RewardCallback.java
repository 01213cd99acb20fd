/*
 * Lets a reward dialog report a claimed multiple, or ask the host to show an ad for a task index.
 */
package com.prisatra.sdk.gamesdk.webview;

public interface RewardCallback {
    void onClaimReward(int multiple);

    void onWatchAdReward(int index);
}
