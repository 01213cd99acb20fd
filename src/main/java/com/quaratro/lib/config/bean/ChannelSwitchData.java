/*
 * Read-only switch that is read against a version code. It holds isOpen, the lastCode threshold,
 * the open channel names and the ChannelCloseData entries. Both lists stay null unless a parser
 * sets them, so readers check them before iterating.
 */
package com.quaratro.lib.config.bean;

import java.util.List;

/**
 * Ads on or off: from version code lastCode on only in openChannel; below it in every channel but
 * the closeChannel entries that apply.
 */
public class ChannelSwitchData {

    private boolean isOpen;
    private int lastCode;
    private List<String> openChannel;
    private List<ChannelCloseData> closeChannel;

    public boolean isOpen() {
        return isOpen;
    }

    public int getLastCode() {
        return lastCode;
    }

    public List<String> getOpenChannel() {
        return openChannel;
    }

    public List<ChannelCloseData> getCloseChannel() {
        return closeChannel;
    }
}
