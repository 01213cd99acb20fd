/*
 * Supplies this app's ad settings to the shared ConfigCommon base: a static instance built from a
 * context, handler objects picked by a one-character id, and the preference keys under the
 * "highgo_" prefix. getInstance builds the instance on its first call and returns the stored one
 * after that. refreshConfig always builds and stores a new instance, so later getInstance calls
 * get the refreshed object.
 */
package com.quaratro.fitnesstimer.data;

import android.content.Context;

import com.welritro.addlib.add.gdt.GdtHandler;
import com.quaratro.addlib.add.online.OnlineHandler;
import com.quaratro.addlib.add.tuia.TuiaHandler;
import com.quaratro.addlib.add.tuias.TuiasHandler;
import com.quaratro.addlib.add.union.UnionHandler;
import com.quaratro.lib.config.AdConfig;
import com.quaratro.lib.config.ConfigCommon;
import com.quaratro.lib.config.ConfigHandler;

import java.util.List;

public class ConfigUtils extends ConfigCommon {

    private static final String CONFIGURE_PREFIX = "highgo_";
    private static final String CONFIGURE_CONTROL = "";

    /**
     * Holds the last instance built by either factory method; refreshConfig replaces it rather
     * than clearing it.
     */
    private static ConfigUtils INSTANCE;

    public static ConfigUtils getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ConfigUtils(context);
        }
        return INSTANCE;
    }

    public static ConfigUtils refreshConfig(Context context) {

        INSTANCE = new ConfigUtils(context);
        return INSTANCE;
    }

    private ConfigUtils(Context context) {
        super(context, CONFIGURE_CONTROL);
    }

    @Override
    public ConfigHandler getHandler(char handlerId) {
        // Each call builds a new handler object. Ids with no case, such as '4', fall through to
        // null, so the caller gets no handler.
        switch (handlerId) {
            case '1':
                return new OnlineHandler();
            case '2':
                return new GdtHandler();
            case '3':
                return new TuiaHandler();
            case '8':
                return new UnionHandler();
            case '9':
                return new TuiasHandler();
        }
        return null;
    }

    @Override
    public ConfigHandler getVideoHandler(char handlerId) {
        // Only '8' has a video handler; '1', '2' and every other id return null here.
        switch (handlerId) {
            case '8':
                return new UnionHandler();
        }
        return null;
    }

    @Override
    public int getNativeLayout(String zoneFlag) {
        return 0;
    }

    @Override
    public String getConfigPref() {
        return CONFIGURE_PREFIX;
    }

    @Override
    public List<String> getConfigKey() {
        // Starts from the shared keys for this prefix and control value, then appends four more
        // such as "highgo_add_info_gdt". The list AdConfig returns must therefore accept add.
        List<String> keys = AdConfig.getConfigKey(CONFIGURE_PREFIX, CONFIGURE_CONTROL);
        keys.add(CONFIGURE_PREFIX + "add_info_gdt");
        keys.add(CONFIGURE_PREFIX + "add_info_tuia");
        keys.add(CONFIGURE_PREFIX + "add_info_union");
        keys.add(CONFIGURE_PREFIX + "add_info_tuias");
        return keys;
    }

    @Override
    public String getConfigByKey(String key) {
        return super.getConfigByKey(key);
    }
}
