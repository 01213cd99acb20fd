// Stand-in for the FoxSDK ad SDK (com.lechuan.midunovel): native ad events.
package com.lechuan.midunovel.nativead;

public interface AdCallBack {
    void onReceiveAd();

    void onRewardShow();

    void onPrizeClose();

    void onActivityClose();

    void onPrizeShow();

    void onRewardClose();

    void onFailedToReceiveAd();

    void onActivityShow();
}
