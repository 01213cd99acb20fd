/*
 * Carries one ad slot's settings together with the state for a single show. The non-transient
 * fields come from the parsed slot config and are read through getters. The transient fields are
 * filled in before a show: the type character, the container FrameLayout, a layout id, a display
 * type and the params string. Because they are transient, Gson leaves them out of both
 * serialization and parsing, so they never come from or go back into the stored JSON.
 */
package com.quaratro.lib.config.bean;

import android.widget.FrameLayout;

import com.quaratro.lib.config.bean.online.TypeOnlineData;

import java.util.List;

/**
 * One ad slot's config (the JSON value stored under the slot's key), parsed by Gson into the
 * network's subclass. The transient fields are set by ConfigManager for one show.
 */
public class ConfigAdvertData {

    private String method;
    private boolean isOpen;
    private boolean isRound;
    private boolean isVideo;
    /** Online (house) ads; the loader may remove entries. */
    private List<TypeOnlineData> info;
    /** Splash countdown, seconds. */
    private int countTime;
    /** "yyyy-MM-dd HH:mm:ss", blank for no bound. */
    private String startTime;
    private String endTime;
    /** 1: limitCount shows in all, 2: limitCount shows a day, other: no limit. */
    private int limitType;
    private int limitCount;
    /**
     * This is the only parsed field with a setter, so its parsed value can be overridden
     * afterwards.
     */
    private int tipShow;

    private transient char type;
    private transient FrameLayout parent;
    private transient int nativeLayout;
    private transient String displayType;
    private transient String params;

    public String getMethod() {
        return method;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isRound() {
        return isRound;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public List<TypeOnlineData> getInfo() {
        return info;
    }

    public int getCountTime() {
        return countTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getLimitType() {
        return limitType;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public int getTipShow() {
        return tipShow;
    }

    public void setTipShow(int tipShow) {
        this.tipShow = tipShow;
    }

    public void setType(char type) {
        this.type = type;
    }

    public FrameLayout getParent() {
        return parent;
    }

    public void setParent(FrameLayout parent) {
        this.parent = parent;
    }

    public void setNativeLayout(int nativeLayout) {
        this.nativeLayout = nativeLayout;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    /** The network's info string (ConfigHandler.getHandlerInfo). */
    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
