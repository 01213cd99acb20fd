/*
 * Read-only holder of one channel's name and its slot strings. Both fields stay null unless a
 * parser fills them.
 */
package com.quaratro.lib.config.bean;

import java.util.List;

/**
 * A channel's slots, each "key_types", e.g. "add_home_insert_13".
 */
public class AdvertChannelData {

    private String channel;
    private List<String> advertising;

    public String getChannel() {
        return channel;
    }

    public List<String> getAdvertising() {
        return advertising;
    }
}
