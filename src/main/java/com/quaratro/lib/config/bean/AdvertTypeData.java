/*
 * Read-only entry of a starting version code, which is 0 if unset, and a string of type
 * characters.
 */
package com.quaratro.lib.config.bean;

/**
 * From version code lastCode on, the network types in effect, one char each (e.g. "1389").
 */
public class AdvertTypeData {

    private int lastCode;
    private String effect;

    public int getLastCode() {
        return lastCode;
    }

    public String getEffect() {
        return effect;
    }
}
