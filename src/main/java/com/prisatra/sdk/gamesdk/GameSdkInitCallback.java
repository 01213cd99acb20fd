/*
 * Turns the HTTP response of the init request into a message for the activity's handler. A 200
 * response with a non-empty body that parses as JSON is passed with the activity's gameInfo to
 * GameInfo.parse, and the result is posted as message 21. An empty body, an exception while
 * parsing, or any other status code posts message 22 instead.
 */
package com.prisatra.sdk.gamesdk;

import android.os.Message;
import android.text.TextUtils;

import com.prisatra.sdk.gamesdk.net.HttpResponse;
import com.prisatra.sdk.gamesdk.net.ResponseCallback;
import com.prisatra.sdk.gamesdk.parse.GameInfo;

import org.json.JSONObject;

class GameSdkInitCallback implements ResponseCallback<HttpResponse> {

  final GameActivity activity;

  GameSdkInitCallback(GameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(HttpResponse response) {
    if (response.code == 200) {
      String result = response.body;
      SdkLog.log("initGameSDKCallback " + result);
      if (TextUtils.isEmpty(result)) {
        activity.handler.sendEmptyMessage(22);
        return;
      }
      try {
        JSONObject json = new JSONObject(result);
        Message message = MessageFactory
            .create(21, GameInfo.parse(activity.gameInfo, json));
        activity.handler.sendMessage(message);
      } catch (Exception e) {
        SdkLog.log("initGameSDKCallback " + e.getMessage() + ".......error");
        activity.handler.sendEmptyMessage(22);
      }
      //初始化错误码
    } else {
      SdkLog.log(response.body + " " + response.code);
      activity.handler.sendEmptyMessage(22);
    }
  }
}
