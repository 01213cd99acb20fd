/*
 * Parses the game centre's JSON answer into public fields that callers read directly. parse does
 * the work and can fill an existing instance, which is how the model subclass reuses it. parseInit
 * also stores the token, while parseVerify does not. The token is stored through AppPrefs, and
 * only for a successful code.
 */
package com.prisatra.sdk.gamesdk.parse;

import android.content.Context;

import com.prisatra.sdk.gamesdk.AppPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game centre's answer to /init and /verifygame:
 * {"code":0,"data":{"token","gameId","gameType","centerUrl","headTitle","singleGameStatus",
 * "gameList":[…],"gameUrl","url","title"}}. code 0 is success; a missing code throws.
 */
public class GameInfo {

    public int code;
    public String token;
    public String gameId;
    public String gameType;
    public String centerUrl;
    public String headTitle;
    public String singleGameStatus;
    /** The gameList array as JSON text. */
    public String gameListJson;
    public String gameUrl;
    /** The page to open when the game is launched, and its title. */
    public String url;
    public String title;

    /** Reads the answer into info (a new one when null). */
    public static GameInfo parse(GameInfo info, JSONObject json) throws JSONException {
        GameInfo result = info == null ? new GameInfo() : info;
        result.code = json.getInt("code");
        // Without a "data" object no field is touched, so a new instance keeps its nulls and a
        // reused one keeps its earlier values.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            // optString gives an empty string, not null, for a missing key, so an absent text
            // field reads as empty, while an absent gameList gives null.
            result.token = data.optString("token");
            result.gameId = data.optString("gameId");
            result.gameType = data.optString("gameType");
            result.centerUrl = data.optString("centerUrl");
            result.headTitle = data.optString("headTitle");
            result.singleGameStatus = data.optString("singleGameStatus");
            JSONArray games = data.optJSONArray("gameList");
            // The list is kept as JSON text for whoever parses it later.
            result.gameListJson = games == null ? null : games.toString();
            result.gameUrl = data.optString("gameUrl");
            result.url = data.optString("url");
            result.title = data.optString("title");
        }
        return result;
    }

    /** The /init answer; a good one's token is kept for the pages (jzGetUuid). */
    public static GameInfo parseInit(Context context, JSONObject json) throws JSONException {
        GameInfo info = parse(null, json);
        saveToken(context, info);
        return info;
    }

    public static GameInfo parseVerify(JSONObject json) throws JSONException {
        return parse(null, json);
    }

    protected static void saveToken(Context context, GameInfo info) {
        // Any other code leaves the stored token unchanged.
        if (info.code == 0) {
            AppPrefs.saveToken(context, info.token);
        }
    }
}
