/*
 * Data holder the host app fills before init: the client id, secret and host for the game centre,
 * an app id, and a list of AdInfo records. The list starts out empty rather than null, but
 * setAdInfoList can replace it with any list.
 */
package com.prisatra.sdk.gamesdk;

import java.util.ArrayList;
import java.util.List;

/**
 * What the host app hands to jzInitGame: its game-centre client (id, secret, host) and the ad
 * accounts to register, one AdInfo per advertiser.
 */
public class GameAdInfo {

    private String appId;
    private String clientId;
    private String clientSecret;
    private String host;
    private List<AdInfo> adInfoList = new ArrayList<>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        // GameActivity.retryLoad sends this value as the "host" parameter of /init.
        this.host = host;
    }

    public List<AdInfo> getAdInfoList() {
        return adInfoList;
    }

    public void setAdInfoList(List<AdInfo> adInfoList) {
        this.adInfoList = adInfoList;
    }
}
