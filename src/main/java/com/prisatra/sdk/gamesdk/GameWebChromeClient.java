/*
 * Watches page load progress in the activity's web view and may load the activity's url again each
 * time a page reaches 100.
 */
package com.prisatra.sdk.gamesdk;

import android.text.TextUtils;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class GameWebChromeClient extends WebChromeClient {

  final GameActivity activity;

  GameWebChromeClient(GameActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onJsTimeout() {
    return super.onJsTimeout();
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    SdkLog.log("onProgressChanged---->" + newProgress);
    // Only full progress is handled; any other value falls through to default and does nothing.
    switch (newProgress) {
      case 100:
        //重新加载超过5次之后，就不再加载
        if (activity.redirectCount > 5) {
          return;
        }
        //标题不为空且未通过检查时，什么都不做
        if (!TextUtils.isEmpty(activity.webView.getTitle()) && !activity.checkTitle(activity.webView.getTitle())) {
          return;
        }
        activity.redirectCount++;
        view.loadUrl(activity.url);
        break;
      default:
        break;
    }
  }
}
