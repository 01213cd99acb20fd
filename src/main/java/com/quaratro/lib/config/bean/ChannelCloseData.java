/*
 * Read-only pair of a channel name and a version code threshold. lastCode is 0 unless a parser
 * sets it.
 */
package com.quaratro.lib.config.bean;

/**
 * A channel whose ads are off from version code lastCode on.
 */
public class ChannelCloseData {

    private String channel;
    private int lastCode;

    public String getChannel() {
        return channel;
    }

    public int getLastCode() {
        return lastCode;
    }
}
