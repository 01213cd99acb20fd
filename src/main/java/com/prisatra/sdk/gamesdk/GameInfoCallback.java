/*
 * Turns an HTTP reply into exactly one call on the WebView ResultCallback. It calls onResult with
 * the raw body when the status is 200 and the JSON "code" is "0", and calls error in every other
 * case.
 */
package com.prisatra.sdk.gamesdk;

import com.prisatra.sdk.gamesdk.net.HttpResponse;
import com.prisatra.sdk.gamesdk.net.ResponseCallback;
import com.prisatra.sdk.gamesdk.webview.ResultCallback;

import org.json.JSONObject;

final class GameInfoCallback implements ResponseCallback<HttpResponse> {
    final ResultCallback webViewCallback;
    final String url;

    GameInfoCallback(ResultCallback webViewCallback, String url) {
        this.webViewCallback = webViewCallback;
        this.url = url;
    }

    @Override
    public void onResponse(HttpResponse response) {
        SdkLog.log(response.toString());

        if (response.code == 200) {

            try {
                JSONObject json = new JSONObject(response.body);
                // A body that is not JSON, or that has no "code" key, throws here. The catch logs
                // the message with url and then reports error.
                String code = json.getString("code");

                if ("0".equals(code)) {

                    // The whole response body is handed over, not only a part of it.
                    webViewCallback.onResult(response.body);


                } else {

                    webViewCallback.error();


                }

            } catch (Exception e) {
                // JSON解析出现异常的情况
                e.printStackTrace();

                SdkLog.log(e.getMessage() + "----getInfos >Exception" + url);

                webViewCallback.error();

            }


        } else {

            webViewCallback.error();

        }
    }
}
