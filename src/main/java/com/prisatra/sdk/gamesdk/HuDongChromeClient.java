/*
 * On every progress update, from the first to the last, copies the web view's current title into
 * the HuDongActivity's textView, so the title stays current while a page loads.
 */
package com.prisatra.sdk.gamesdk;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class HuDongChromeClient extends WebChromeClient {
    HuDongChromeClient(HuDongActivity huDongActivity) {
        this.activity = huDongActivity;
    }

    final HuDongActivity activity;

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        this.activity.textView.setText(webView.getTitle());
    }
}
