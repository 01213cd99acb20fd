/*
 * Builds a POST for each HttpRequest, queues it on one shared OkHttpClient and reports the outcome
 * to the request's callback on OkHttp's background thread, never the main one. A ready body is
 * sent as form-encoded text; otherwise the params are form-encoded here. The base URL is resolved
 * through HttpFactory on every call and then joined with the path. A network failure becomes code
 * -1, with the exception's message as the body.
 */
package com.prisatra.sdk.gamesdk.net;

import com.quaratro.lib.net.HttpFactory;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the SDK's requests with OkHttp, off the main thread, and hands each answer to the
 * request's callback.
 */
public class HttpClient {

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    private static HttpClient instance;

    /**
     * One client for all requests, so they share its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void execute(final HttpRequest request) {
        RequestBody body;
        if (request.body != null) {
            // A set body wins: params are then ignored and the text goes out unchanged.
            body = RequestBody.create(FORM, request.body);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (request.params != null) {
                for (Map.Entry<String, String> entry : request.params.entrySet()) {
                    // a field without a value (e.g. no ANDROID_ID) is left out
                    if (entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            body = form.build();
        }
        // The server's address, or its stand-in's with the setting mida.server (read per call).
        String base = HttpFactory.baseUrl(request.baseUrl);
        // Only a doubled slash is merged, e.g. "host/" and "/init" give "host/init"; other joins
        // are left as given.
        base = base.endsWith("/") && request.path.startsWith("/") ? base.substring(0, base.length() - 1) : base;
        Request call = new Request.Builder().url(base + request.path).post(body).build();
        client.newCall(call).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                request.callback.onResponse(new HttpResponse(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // The body is read into a String before the callback runs, and the response is
                // closed afterwards, which frees its connection.
                try (Response r = response) {
                    request.callback.onResponse(new HttpResponse(r.code(), r.body() == null ? null : r.body().string()));
                }
            }
        });
    }
}
