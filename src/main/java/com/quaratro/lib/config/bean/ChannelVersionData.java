/*
 * Read-only pairing of a package name with its ChannelSwitchData. Both stay null unless a parser
 * sets them.
 */
package com.quaratro.lib.config.bean;

/**
 * The ad switch of one app package.
 */
public class ChannelVersionData {

    private String packageName;
    private ChannelSwitchData channelSwitch;

    public String getPackageName() {
        return packageName;
    }

    public ChannelSwitchData getChannelSwitch() {
        return channelSwitch;
    }
}
