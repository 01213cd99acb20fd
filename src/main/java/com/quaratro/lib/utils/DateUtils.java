/*
 * Holds one static date check on epoch milliseconds; the private constructor keeps the class from
 * being instantiated.
 */
package com.quaratro.lib.utils;

import java.util.Calendar;

public final class DateUtils {

    private DateUtils() {
    }

    /** Whether the time (ms) falls on today's date, in the device's time zone. */
    public static boolean isToday(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        // Both fields are needed, because day 5 of two different years would match on DAY_OF_YEAR
        // alone.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
