/*
 * Reads the install channel string from the application's manifest meta-data under CHANNEL_KEY.
 * Any exception, a missing meta-data bundle or a missing key all give "", so callers never get
 * null.
 */
package com.quaratro.lib.analystic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The install channel: the manifest's meta-data UMENG_CHANNEL, the value the analytics SDK reads;
 * an empty string when it is not set.
 */
public class ChannelUtil {
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object channel = metaData == null ? null : metaData.get(CHANNEL_KEY);
            // String.valueOf also covers non-string meta-data, such as a channel written as a
            // plain number, which the manifest stores as an Integer.
            return channel == null ? "" : String.valueOf(channel);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
