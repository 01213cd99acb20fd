/*
 * Receives the value returned by evaluated JavaScript for a WebHost and only logs it.
 */
package com.prisatra.sdk.gamesdk;

import com.tencent.smtt.sdk.ValueCallback;

class JsLoadAdCallback implements ValueCallback<String> {

  final WebHost owner;

  JsLoadAdCallback(WebHost owner) {
    this.owner = owner;
  }

  @Override
  public void onReceiveValue(String value) {
    SdkLog.log("jsLoadAdCallback " + value);
  }

}
