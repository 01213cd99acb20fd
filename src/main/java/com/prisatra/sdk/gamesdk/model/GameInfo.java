/*
 * Subclass that lets the SDK hold a GameInfo of its own type. Both factories fill a new instance
 * through the inherited parse. fromJsonWithContext then passes it to saveToken, which stores the
 * token only when code is 0.
 */
package com.prisatra.sdk.gamesdk.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game centre's answer as the SDK's own handler reads it; the same fields as parse.GameInfo,
 * whose place (PrisatraGameSdk.gameInfo) it takes.
 */
public class GameInfo extends com.prisatra.sdk.gamesdk.parse.GameInfo {

    public static GameInfo fromJson(JSONObject json) throws JSONException {
        GameInfo info = new GameInfo();
        parse(info, json);
        return info;
    }

    /** The /init answer; a good one's token is kept for the pages (jzGetUuid). */
    public static GameInfo fromJsonWithContext(Context context, JSONObject json) throws JSONException {
        GameInfo info = fromJson(json);
        saveToken(context, info);
        return info;
    }
}
