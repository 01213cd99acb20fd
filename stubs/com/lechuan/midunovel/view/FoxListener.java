// Stand-in for the FoxSDK ad SDK (com.lechuan.midunovel): ad events.
package com.lechuan.midunovel.view;

public interface FoxListener {
    void onReceiveAd();

    void onAdExposure();

    void onLoadFailed();

    void onFailedToReceiveAd();

    void onAdClick();

    void onAdActivityClose(String data);

    void onCloseClick();
}
