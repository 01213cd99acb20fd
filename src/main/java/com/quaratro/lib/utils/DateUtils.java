package com.quaratro.lib.utils;

public final class DateUtils {

    private DateUtils() {
    }

    /** Whether the time (ms) falls on today, in the device's time zone. */
    public static boolean isToday(long time) {
        return android.text.format.DateUtils.isToday(time);
    }
}
