// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt): a WebView's progress and script
// events, passed on from Android's own WebChromeClient.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /** true: a long-running script is stopped. */
    public boolean onJsTimeout() {
        return true;
    }
}
