/*
 * Builder-style holder that HttpClient reads through its package-visible fields; each setter
 * returns this for chaining. The callback is fixed at construction and receives the answer, so it
 * must not be null. When body is set, it replaces params.
 */
package com.prisatra.sdk.gamesdk.net;

import java.util.Map;

/**
 * A POST to the game-centre server: the base URL and path, and either form params or a body
 * that is already form-encoded.
 */
public class HttpRequest {

    final ResponseCallback<HttpResponse> callback;
    String baseUrl;
    String path;
    Map<String, String> params;
    String body;

    public HttpRequest(ResponseCallback<HttpResponse> callback) {
        this.callback = callback;
    }

    public HttpRequest setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public HttpRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public HttpRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequest setBody(String body) {
        this.body = body;
        return this;
    }
}
