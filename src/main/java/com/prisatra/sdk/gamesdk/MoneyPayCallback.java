/*
 * Parses a result string as JSON for JzMoneyActivity. When its msg field equals the success text,
 * message 6 with an empty payload is posted to the activity's handler; any other msg does nothing.
 */
package com.prisatra.sdk.gamesdk;

import com.prisatra.sdk.gamesdk.webview.ResultCallback;

import org.json.JSONObject;

class MoneyPayCallback implements ResultCallback {

  final JzMoneyActivity activity;

  MoneyPayCallback(JzMoneyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(String result) {
    SdkLog.log(result + "------double");
    try {
      JSONObject json = new JSONObject(result);
      String msg = json.getString("msg");
      //判断是否是成功
      if ("成功".equals(msg)) {
        activity.handler.sendMessage(MessageFactory.create(6, ""));
      }

    } catch (Exception e) {
    }
  }

  @Override
  public void error() {

  }
}
