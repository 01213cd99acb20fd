/*
 * Gson mapping of a push message payload: id, display type, extra and body. The body holds
 * after_open, the display texts, the sound, light and vibration flags, the custom string and a
 * URL. Field names mirror the JSON keys, so renaming a field breaks parsing; @Keep keeps them
 * through shrinking.
 */
package com.quaratro.push.umeng;

import androidx.annotation.Keep;

@Keep
public class PushMessageBody {

    private String msg_id;
    private String display_type;
    private ExtraBean extra;
    private BodyBean body;

    public String getDisplay_type() {
        return display_type;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public BodyBean getBody() {
        return body;
    }

    /**
     * Only these three keys survive PushActivity's round trip through this class. Any other extra
     * key in the payload is dropped, and null ones are left out when re-serialized.
     */
    @Keep
    public static class ExtraBean {

        private String position;
        private String url;
        private String extra_url;

        public String getPosition() {
            return position;
        }

        public String getUrl() {
            return url;
        }

        public String getExtra_url() {
            return extra_url;
        }
    }

    @Keep
    public static class BodyBean {

        private String after_open;
        private String ticker;
        private String title;
        private String text;
        private String play_vibrate;
        private String play_lights;
        private String play_sound;
        /**
         * A JSON string in its own right, parsed again into PushCustomData to get the action.
         */
        private String custom;
        private String url;

        public String getAfter_open() {
            return after_open;
        }

        public String getPlay_lights() {
            return play_lights;
        }

        public String getTicker() {
            return ticker;
        }

        public String getPlay_vibrate() {
            return play_vibrate;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public String getPlay_sound() {
            return play_sound;
        }

        public String getUrl() {
            return url;
        }

        public String getCustom() {
            return custom;
        }
    }
}
