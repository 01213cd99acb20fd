/*
 * Groups AdvertTypeData entries and AdvertChannelData entries into one read-only config object.
 * Each list stays null unless a parser sets it.
 */
package com.quaratro.lib.config.bean;

import java.util.List;

/**
 * The ad control config: the network types each version range allows, and the slots (with their
 * types) each channel runs.
 */
public class AdvertVersionData {

    private List<AdvertTypeData> type;
    private List<AdvertChannelData> channel;

    public List<AdvertTypeData> getType() {
        return type;
    }

    public List<AdvertChannelData> getChannel() {
        return channel;
    }
}
