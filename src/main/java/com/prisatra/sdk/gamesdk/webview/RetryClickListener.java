/*
 * Tap handler for the error page. It requests /init again when no page URL was given, otherwise it
 * reloads the web view, and it shows the loading view in place of the error page.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.text.TextUtils;
import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final JzGameWebViewBar owner;

    RetryClickListener(JzGameWebViewBar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(owner.pageUrl)) {
            owner.requestInit();
        } else {
            owner.webView.reload();
        }
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.errorPage.setVisibility(View.GONE);
    }
}
