/*
 * Plain data holder for one advertiser's ad account: an app name and id, plus the code id of each
 * ad placement, with only getters and setters. AppPrefs turns it into JSON with Gson and back, so
 * the field names are also the saved JSON keys. GameActivity and GameCenterActivity read the
 * banner, loading, reward and full-video ids from the advertiser-1 record.
 */
package com.prisatra.sdk.gamesdk;

/**
 * One advertiser's account (advertiserId 1 is Pangle) and its ad code ids. Saved in AppPrefs
 * under its advertiserId.
 */
public class AdInfo {

    /**
     * Part of the AppPrefs key ("adInfo_" followed by this number), so a second record with the
     * same id overwrites the first.
     */
    private int advertiserId;
    private String appName;
    private String appId;
    private String interId;
    /**
     * GameCenterActivity picks between the horizontal and vertical ids by its page orientation:
     * vertical in portrait, horizontal in landscape.
     */
    private String rewardVideoHorizontalId;
    private String rewardVideoVerticalId;
    /**
     * GameActivity builds its banner slot from this id; a null or empty value means no banner is
     * requested.
     */
    private String nativebannerId;
    /**
     * Used for the loading ad in GameActivity and for the splash in GameCenterActivity.
     */
    private String loadingNativeId;
    private String fullVideoHorizontalId;
    private String fullVideoVerticalId;

    public int getAdvertiserId() {
        return advertiserId;
    }

    public void setAdvertiserId(int advertiserId) {
        this.advertiserId = advertiserId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getInterId() {
        return interId;
    }

    public void setInterId(String interId) {
        this.interId = interId;
    }

    public String getRewardVideoHorizontalId() {
        return rewardVideoHorizontalId;
    }

    public void setRewardVideoHorizontalId(String rewardVideoHorizontalId) {
        this.rewardVideoHorizontalId = rewardVideoHorizontalId;
    }

    public String getRewardVideoVerticalId() {
        return rewardVideoVerticalId;
    }

    public void setRewardVideoVerticalId(String rewardVideoVerticalId) {
        this.rewardVideoVerticalId = rewardVideoVerticalId;
    }

    public String getNativebannerId() {
        return nativebannerId;
    }

    public void setNativebannerId(String nativebannerId) {
        this.nativebannerId = nativebannerId;
    }

    public String getLoadingNativeId() {
        return loadingNativeId;
    }

    public void setLoadingNativeId(String loadingNativeId) {
        this.loadingNativeId = loadingNativeId;
    }

    public String getFullVideoHorizontalId() {
        return fullVideoHorizontalId;
    }

    public void setFullVideoHorizontalId(String fullVideoHorizontalId) {
        this.fullVideoHorizontalId = fullVideoHorizontalId;
    }

    public String getFullVideoVerticalId() {
        return fullVideoVerticalId;
    }

    public void setFullVideoVerticalId(String fullVideoVerticalId) {
        this.fullVideoVerticalId = fullVideoVerticalId;
    }
}
