/*
 * Carries one request's outcome from HttpClient to a ResponseCallback; toString joins the two with
 * a space, e.g. "404 Not found".
 */
package com.prisatra.sdk.gamesdk.net;

/**
 * A server's answer: the HTTP status (-1 when no answer came) and the body text (the error's
 * message then).
 */
public class HttpResponse {

    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        return code + " " + body;
    }
}
