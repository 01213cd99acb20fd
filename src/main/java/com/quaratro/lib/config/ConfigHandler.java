/*
 * Each ad network supplies this contract: which ConfigAdvertData subclass its slot config is
 * parsed into, an Advertisement for a context, and an info string for a context.
 */
package com.quaratro.lib.config;

import android.content.Context;

import com.quaratro.lib.config.bean.ConfigAdvertData;

/**
 * One ad network: the class its slot config is parsed into, the advertisement that loads and shows
 * it, and the network's own info string (handed to the loader as the data's params).
 */
public abstract class ConfigHandler {

    public abstract Class<? extends ConfigAdvertData> getConfigAdvert();

    public abstract Advertisement getAdvertisement(Context context);

    public abstract String getHandlerInfo(Context context);
}
