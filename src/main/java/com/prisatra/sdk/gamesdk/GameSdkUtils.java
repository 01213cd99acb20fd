/*
 * Static helpers for the SDK: JSON field reads with fallbacks, a query builder and a JSON body
 * builder that URL-encode values, POST senders, an Android id lookup, a network check, and two
 * throttles that keep their last call time in static fields. The senders differ only in the
 * response callback they attach. Each builds an HttpRequest against SdkConfig.apiUrl with the
 * given path and params and hands it to the shared HttpClient.
 */
package com.prisatra.sdk.gamesdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.prisatra.sdk.gamesdk.net.HttpClient;
import com.prisatra.sdk.gamesdk.net.HttpRequest;
import com.prisatra.sdk.gamesdk.webview.ResultCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkUtils {
    /**
     * Time of the latest isOneSecondElapsed call. It is 0 until the first call, so that call
     * always returns true.
     */
    private static long lastOneSecondTime;
    private static long lastOneAndHalfSecondTime;

    /**
     * Returns -1 when the key is absent or its value can't be read as an int, so this is
     * indistinguishable from a stored -1.
     */
    public static int getJsonInt(final JSONObject jsonObject, final String key) {
        try {
            if (jsonObject.has(key)) {
                return jsonObject.getInt(key);
            }
        } catch (final JSONException e) {
        }
        return -1;
    }

    public static String getTimeTag() {
        // Time in tenths of a second, e.g. 1234567 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 100L);
    }

    public static String joinCodes(final int a, final int b, final int c) {
        // Digits are concatenated, not added: (1, 3, 3) gives "133". Multi-digit values run
        // together, so (12, 3, 4) and (1, 23, 4) both give "1234".
        return "" + a + b + c;
    }

    public static String getAndroidId(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static StringBuffer buildQueryString(final Map<String, String> params, final String encoding) {
        final StringBuffer query = new StringBuffer();
        try {
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                // Only values are URL-encoded, and keys go in as given.
                query.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue(), encoding))
                        .append("&");
            }
            // Drops the trailing '&'. With an empty map the buffer is empty, so deleteCharAt(-1)
            // throws and the exception is printed, and an empty buffer is returned.
            query.deleteCharAt(query.length() - 1);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return query;
    }

    public static void postJsonRequest(final Context context, final String path, final HashMap<String, String> params) {
        final String body = "{" + buildJsonBody(params, "utf-8").toString() + "}";
        final GameCenterLogCallback callback = new GameCenterLogCallback(path);
        HttpRequest request = new HttpRequest(callback);
        request.setBaseUrl(SdkConfig.apiUrl).setPath(path).setParams(params);
        HttpClient.getInstance().execute(request);
    }

    public static void postRequestWithCallback(final Context context, final String path, final HashMap<String, String> params, final ResultCallback callback) {
        final String body = "{" + buildJsonBody(params, "utf-8").toString() + "}";
        final GameInfoCallback gameCallback = new GameInfoCallback(callback, path);
        HttpRequest request = new HttpRequest(gameCallback);
        request.setBaseUrl(SdkConfig.apiUrl).setPath(path).setParams(params);
        HttpClient.getInstance().execute(request);
    }

    public static void appendStoredValue(final String value, final Context context) {
        // "default" marks that nothing is stored yet. Stored "default" plus "b" saves "b", while
        // stored "a" plus "b" saves "a,b".
        final String stored = AppPrefs.getStoredReports(context);
        final String newValue = "default".equals(stored) ? value : stored + "," + value;
        AppPrefs.saveStoredReports(context, newValue);
    }

    public static String getJsonString(final JSONObject jsonObject, final String key) {
        try {
            if (jsonObject.has(key)) {
                // The value is trimmed. A missing or unreadable key yields "" rather than null.
                return jsonObject.getString(key).trim();
            }
        } catch (final JSONException e) {
        }
        return "";
    }

    // Builds the members of a JSON object with URL-encoded string values, without the braces.
    public static StringBuffer buildJsonBody(final Map<String, String> params, final String encoding) {
        final StringBuffer body = new StringBuffer();
        try {
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                // Keys are written raw while values are URL-encoded, so "a b" becomes "a+b" and a
                // double quote becomes %22. An empty map fails at deleteCharAt the same way as in
                // buildQueryString.
                body.append("\"" + entry.getKey() + "\"").append(":")
                        .append("\"")
                        .append(URLEncoder.encode(entry.getValue(), encoding))
                        .append("\"")
                        .append(",");
            }
            body.deleteCharAt(body.length() - 1);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    public static void postRequestWithLogging(final Context context, final String path, final HashMap<String, String> params) {
        final String body = "{" + buildJsonBody(params, "utf-8").toString() + "}";
        // This is the only sender that hands the path, params and built body to its callback. The
        // request itself still carries the params.
        final RetryResponseCallback callback = new RetryResponseCallback(path, params, body, context);
        HttpRequest request = new HttpRequest(callback);
        request.setBaseUrl(SdkConfig.apiUrl).setPath(path).setParams(params);
        HttpClient.getInstance().execute(request);
    }

    // Returns true if at least one second has passed since the previous call.
    public static boolean isOneSecondElapsed() {
        final long currentTime = System.currentTimeMillis();
        final long diff = currentTime - lastOneSecondTime;
        // The mark moves on every call, even when false is returned, so after the first call,
        // calls 600 ms apart keep returning false.
        lastOneSecondTime = currentTime;
        return diff >= 1000L;
    }

    public static boolean isNetworkConnected(final Context context) {
        if (context != null) {
            // A null context or no active network reports false.
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnected();
            }
        }
        return false;
    }

    public static void postRequestQuiet(final Context context, final String path, final HashMap<String, String> params) {
        buildJsonBody(params, "utf-8").toString();
        final PlainResponseCallback callback = new PlainResponseCallback();
        HttpRequest request = new HttpRequest(callback);
        request.setBaseUrl(SdkConfig.apiUrl).setPath(path).setParams(params);
        HttpClient.getInstance().execute(request);
    }

    // Returns true if at least 1.5 seconds have passed since the previous call.
    public static boolean isOneAndHalfSecondElapsed() {
        final long currentTime = System.currentTimeMillis();
        final long diff = currentTime - lastOneAndHalfSecondTime;
        lastOneAndHalfSecondTime = currentTime;
        // Same scheme with 1500 ms: calls at t, t+1000 and t+2600 give true on the first, then
        // false, then true, since 1600 ms separate the last two.
        return diff >= 1500L;
    }
}
