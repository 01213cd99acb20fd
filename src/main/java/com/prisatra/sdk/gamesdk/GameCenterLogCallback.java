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

            int responseCode = response.code;

            if (responseCode == 200) {
                try {
                    String jsonResult = response.body.toString();
                    JSONObject json = new JSONObject(jsonResult);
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
