/*
 * Static helpers over one private SharedPreferences file that keep the SDK's settings between
 * runs. Every write goes through apply(), so it finishes asynchronously, but the next read already
 * sees the new value. Ad accounts are stored as Gson JSON under "adInfo_" plus the advertiserId.
 * Missing strings read back as empty, except the stored-report entry, which reads back as
 * "default".
 */
package com.prisatra.sdk.gamesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The SDK's saved state (one SharedPreferences file): the client's ids, the token, the ad
 * accounts by advertiserId and the reports still to be sent.
 */
public class AppPrefs {

    private static final String APP_ID = "appId";
    private static final String HOST = "host";
    private static final String CLIENT_ID = "clientId";
    private static final String GAME_ID = "gameId";
    private static final String TOKEN = "token";
    /**
     * This is a prefix with the advertiserId appended: advertiserId 1 gives the key "adInfo_1".
     */
    private static final String AD_INFO = "adInfo_";
    private static final String AD_DATA = "adData";
    private static final String AD_SOURCE = "adSource";
    /** Failed reports, comma-joined; "default" when there are none. */
    private static final String STORED_REPORTS = "storedIds";

    /**
     * Every call looks the file up again by name; nothing is cached in this class.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("prisatra_game_sdk", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveAdInfo(Context context, AdInfo adInfo) {
        // The key comes from the record's own advertiserId, so saving replaces any earlier record
        // with the same id.
        put(context, AD_INFO + adInfo.getAdvertiserId(), new Gson().toJson(adInfo));
    }

    /** The ad account saved for the advertiserId, or null. */
    public static AdInfo getAdInfo(Context context, String advertiserId) {
        // The id arrives as a String, so callers pass "1" to reach the record that was saved with
        // the int 1.
        String json = prefs(context).getString(AD_INFO + advertiserId, null);
        return json == null ? null : new Gson().fromJson(json, AdInfo.class);
    }

    public static String getStoredReports(Context context) {
        return prefs(context).getString(STORED_REPORTS, "default");
    }

    public static void saveStoredReports(Context context, String value) {
        put(context, STORED_REPORTS, value);
    }

    /** The stored reports were delivered: the store is empty again. */
    public static void clearStoredReports(Context context) {
        // After removal, getStoredReports returns "default" again.
        prefs(context).edit().remove(STORED_REPORTS).apply();
    }

    public static String getAppId(Context context) {
        return prefs(context).getString(APP_ID, "");
    }

    public static void setAppId(Context context, String appId) {
        put(context, APP_ID, appId);
    }

    public static void setHost(Context context, String host) {
        put(context, HOST, host);
    }

    public static void setClientId(Context context, String clientId) {
        put(context, CLIENT_ID, clientId);
    }

    public static void saveGameId(Context context, String gameId) {
        put(context, GAME_ID, gameId);
    }

    public static String getToken(Context context) {
        return prefs(context).getString(TOKEN, "");
    }

    public static void saveToken(Context context, String token) {
        put(context, TOKEN, token);
    }

    public static void saveAdData(Context context, String adData) {
        put(context, AD_DATA, adData);
    }

    public static void setAdSource(Context context, int adSource) {
        // This is the only value written as an int; this class has no getter for it.
        prefs(context).edit().putInt(AD_SOURCE, adSource).apply();
    }
}
