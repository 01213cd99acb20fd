/*
 * Keeps the HuDongActivity's navigation buttons and URL handling in step with its web view.
 * onPageStarted records each starting URL in activity.startedUrl, which shouldOverrideUrlLoading
 * compares against, and onPageFinished redraws the back and forward buttons.
 */
package com.prisatra.sdk.gamesdk;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class HuDongWebViewClient extends WebViewClient {
    HuDongWebViewClient(HuDongActivity activity) {
        this.activity = activity;
    }

    final HuDongActivity activity;

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Dark icons mark a move the history allows and plain icons one it does not; both are
        // recomputed after every finished page.
        if (webView.canGoForward()) {
            this.activity.goButton.setBackgroundResource(R.mipmap.right_black);
        } else {
            this.activity.goButton.setBackgroundResource(R.mipmap.right);
        }
        if (webView.canGoBack()) {
            this.activity.backButton.setBackgroundResource(R.mipmap.left_black);
        } else {
            this.activity.backButton.setBackgroundResource(R.mipmap.left);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        this.activity.startedUrl = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Only the URL of the page that just started loading is handled here
        if (this.activity.startedUrl == null || !this.activity.startedUrl.equals(url)) {
            // A different URL, or any URL before a page has started, gets the base WebViewClient's
            // answer.
            return super.shouldOverrideUrlLoading(webView, url);
        }
        // The URL is loaded explicitly in this web view, and returning true reports the navigation
        // as handled.
        webView.loadUrl(url);
        return true;
    }
}
