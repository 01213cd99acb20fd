/*
 * HttpClient calls onResponse with each request's HttpResponse once it arrives or fails.
 */
package com.prisatra.sdk.gamesdk.net;

/**
 * Receives the answer to an HttpRequest, on HttpClient's network thread.
 */
public interface ResponseCallback<T> {

    void onResponse(T response);
}
