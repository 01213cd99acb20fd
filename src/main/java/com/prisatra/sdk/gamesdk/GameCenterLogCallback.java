/*
 * Response handler for game center event posts that only writes a log line tagged with path when
 * the reply is HTTP 200 and its JSON "code" is "0". Other status codes and other code values
 * produce no output. A body that is not JSON, or that has no "code", logs the exception message
 * instead.
 */
package com.prisatra.sdk.gamesdk;

import com.prisatra.sdk.gamesdk.net.HttpResponse;
import com.prisatra.sdk.gamesdk.net.ResponseCallback;

import org.json.JSONObject;

    final class GameCenterLogCallback implements ResponseCallback<HttpResponse> {
        final String path;

        GameCenterLogCallback(String path) {
            this.path = path;
        }

        @Override
        public void onResponse(HttpResponse response) {

            if (response.code == 200) {
                try {
                    JSONObject json = new JSONObject(response.body);
                    String code = json.getString("code");

                    if ("0".equals(code)) {

                        SdkLog.log("------>>>>>>>>gamecenter"+path+"-------->");

                    }

                } catch (Exception e) {
                    // JSON解析出现异常的情况
                    e.printStackTrace();

                    SdkLog.log(e.getMessage() + "----gamecenter >Exception");

                }

            }
        }
    }
