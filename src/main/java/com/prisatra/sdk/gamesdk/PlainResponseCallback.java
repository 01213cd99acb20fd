/*
 * Logs the response's toString and does nothing else, whatever the status.
 */
package com.prisatra.sdk.gamesdk;

import com.prisatra.sdk.gamesdk.net.HttpResponse;
import com.prisatra.sdk.gamesdk.net.ResponseCallback;

/**
 * Answer to a report whose result is not needed: it is only logged.
 */
class PlainResponseCallback implements ResponseCallback<HttpResponse> {

    @Override
    public void onResponse(HttpResponse response) {
        SdkLog.log(response.toString());
    }
}
