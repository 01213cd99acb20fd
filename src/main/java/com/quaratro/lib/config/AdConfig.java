package com.quaratro.lib.config;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {

    static final String ADD_CHANNEL_TIP = "channel_add_tip";

    static final String VERSION_CHANNEL_CONTROL = "version_channel_control";


    /**
     * 开启广告
     */
    static final String ADD_CHANNEL_CONTROL = "add_channel_control";
    /**
     * 通用插屏
     */
    static final String ADD_COMMON_STUB_INSERT = "add_common_stub_insert";
    /**
     * 时间
     */
    public static final String SERVER_TIME = "server_time";
    /**
     * 首页 右侧
     */
    public static final String ADD_HOME_RIGHT = "add_home_right";
    /**
     * 首页 横条
     */
    public static final String ADD_HOME_BANNER = "add_home_banner";
    /**
     * 首页插屏
     */
    public static final String ADD_HOME_INSERT = "add_home_insert";
    /**
     * 首页浮窗
     */
    public static final String ADD_HOME_FLOAT = "add_home_float";
    /**
     * 首页浮窗插屏
     */
    static final String ADD_HOME_FLOAT_INSERT = "add_home_float_insert";
    /**
     * 启动页
     */
    public static final String ADD_FLASH_FULL = "add_flash_full";
    /**
     * 分享
     */
    static final String APP_HOME_SHARE = "app_share";


    /**
     * Display type values matched by Advertisement.onDisplay. There, "banner" and "right" are
     * written as literals equal to ADD_TYPE_BANNER and ADD_TYPE_RIGHT, so changing either value
     * here means changing that switch too.
     */
    static final String ADD_TYPE_VIDEO = "video";
    static final String ADD_TYPE_FLASH = "full";
    static final String ADVERT_TYPE_NO = "0";
    static final String ADD_TYPE_INSERT = "insert";
    static final String ADD_TYPE_FLOAT = "float";
    static final String ADD_TYPE_BANNER = "banner";
    static final String ADD_TYPE_RIGHT = "right";

    public static final String APP_ADD_BACK_BANNER = "add_back_banner";


    /**
     * Builds the 13 config keys to fetch. Only the channel control key gets the suffix: prefix
     * "x_" and suffix "_y" give "x_add_channel_control_y". ConfigCommon appends its pref to this
     * key the same way.
     */
    public static List<String> getConfigKey(String prefix, String suffix) {
        List list = new ArrayList();
        list.add(prefix + ADD_CHANNEL_CONTROL + suffix);
        list.add(prefix + VERSION_CHANNEL_CONTROL);
        list.add(prefix + SERVER_TIME);
        list.add(prefix + ADD_CHANNEL_TIP);
        list.add(prefix + ADD_HOME_RIGHT);
        list.add(prefix + ADD_HOME_BANNER);
        list.add(prefix + ADD_HOME_INSERT);
        list.add(prefix + ADD_HOME_FLOAT);
        list.add(prefix + ADD_FLASH_FULL);
        list.add(prefix + APP_HOME_SHARE);
        list.add(prefix + APP_ADD_BACK_BANNER);
        list.add(prefix + ADD_HOME_FLOAT_INSERT);
        list.add(prefix + ADD_COMMON_STUB_INSERT);
        return list;
    }

}
