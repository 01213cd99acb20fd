/*
 * Stand-in for the Umeng push SDK's message (com.umeng.message.entity.UMessage), which is not
 * served here (see com.umeng.message.PushAgent). Built from the message JSON the push service
 * sends: {"msg_id", "display_type": "notification"|"custom", "extra": {k: v},
 * "body": {"after_open": "go_app"|"go_custom", "title", "text", "custom"}}.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public final String msg_id;
    public final String display_type;
    public final String after_open;
    public final String title;
    public final String text;
    public final String custom;
    public final Map<String, String> extra = new HashMap<>();
    private final JSONObject json;

    public UMessage(JSONObject json) throws JSONException {
        this.json = json;
        msg_id = json.optString("msg_id");
        display_type = json.optString("display_type", "notification");
        JSONObject body = json.getJSONObject("body");
        after_open = body.optString("after_open", "go_app");
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extras.getString(key));
            }
        }
    }

    /** The message JSON as the push service sent it. */
    public String getRaw() {
        return json.toString();
    }
}
