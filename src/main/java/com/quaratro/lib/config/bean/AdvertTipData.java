/*
 * Read-only pair of a channel name and a version name. Both fields stay null unless a parser fills
 * them.
 */
package com.quaratro.lib.config.bean;

/**
 * A channel and version name for which the slots' tipShow is kept.
 */
public class AdvertTipData {

    private String channel;
    private String version;

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }
}
