/*
 * Holds a single time string, read through getTime and printed by toString; it has no setter.
 */
package com.quaratro.lib.wordcommand.data.bean;

import androidx.annotation.Keep;

@Keep
public class TimeData {
    private String time;

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "TimeData{" +
                "time='" + time + '\'' +
                '}';
    }
}
