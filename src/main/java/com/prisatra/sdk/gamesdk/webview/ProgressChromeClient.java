/*
 * Chrome client that watches page load progress. When a page finishes with a missing or error
 * title, it asks the owner to run /init again.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.text.TextUtils;

import com.prisatra.sdk.gamesdk.SdkLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class ProgressChromeClient extends WebChromeClient {

    final JzGameWebViewBar owner;

    ProgressChromeClient(JzGameWebViewBar owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        SdkLog.log("onProgressChanged---->" + newProgress + "------" + owner.webView.getTitle());
        if (newProgress == 100) {
            // errorCount rises from 0 by one per retry and blocks further retries once it reaches
            // 6, so each view makes at most six /init retries.
            if (owner.errorCount > 5) {
                return;
            }
            // Retry when the page has no title or shows an error title
            if (TextUtils.isEmpty(owner.webView.getTitle()) || owner.webviewError(owner.webView.getTitle())) {

                owner.requestInit();
                owner.errorCount++;
            }
        }
    }
}
