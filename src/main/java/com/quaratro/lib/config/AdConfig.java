/*
 * Holds the string keys under which ad settings are fetched and cached. It also holds the display
 * type values that pick a rendering path, and the routine that expands the keys into a prefixed
 * fetch list. ConfigCommon reads the slot keys back one by one, and Advertisement.onDisplay
 * matches the display types.
 */
package com.quaratro.lib.config;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {

    /**
     * Package-private, so only code in this package reads it. ConfigCommon reads it without a
     * prefix into mi_channel_add_tip. Its value orders the words differently from the constant
     * name, so search by value when tracing it.
     */
    static final String ADD_CHANNEL_TIP = "channel_add_tip";

    /**
     * Gets the prefix but never the suffix in getConfigKey. ConfigCommon reads it into
     * mi_version_channel_switch with no pref added.
     */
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
     * Display type values matched by Advertisement.onDisplay.
     */
    static final String ADD_TYPE_VIDEO = "video";
    /**
     * Advertisement.onDisplay has cases for full, banner, float, right and insert. The video value
     * and ADVERT_TYPE_NO match none of them, so data with those types is loaded but not drawn by
     * that switch.
     */
    static final String ADD_TYPE_FLASH = "full";
    static final String ADVERT_TYPE_NO = "0";
    static final String ADD_TYPE_INSERT = "insert";
    static final String ADD_TYPE_FLOAT = "float";
    static final String ADD_TYPE_BANNER = "banner";
    static final String ADD_TYPE_RIGHT = "right";

    /**
     * Like the other slot keys, it is fetched by getConfigKey and returned by
     * ConfigCommon.getConfigByKey, despite the APP_ in its name.
     */
    public static final String APP_ADD_BACK_BANNER = "add_back_banner";
    /**
     * 推送 手机存储
     */
    public static final String ADD_PUSH_STORAGE_INSERT = "add_push_storage_insert";
    /**
     * 推送 内存
     */
    public static final String ADD_PUSH_MEMORY_INSERT = "add_push_memory_insert";
    /**
     * 推送 微信
     */
    public static final String ADD_PUSH_WECHAT_INSERT = "add_push_wechat_insert";
    /**
     * 病毒查杀
     */
    public static final String ADD_PUSH_VIRUS_INSERT = "add_push_virus_insert";
    /**
     * 清理 急速加速
     */
    public static final String ADD_CLEAN_SPEED_STORAGE_INSERT = "add_clean_speed_storage_insert";
    /**
     * 清理 内存
     */
    public static final String ADD_CLEAN_MEMORY_INSERT = "add_clean_memory_insert";
    /**
     * 清理 手机内存
     */
    public static final String ADD_CLEAN_STORAGE_INSERT = "add_clean_storage_insert";
    /**
     * 清理 短视频
     */
    public static final String ADD_CLEAN_SHORT_VIDEO_INSERT = "add_clean_short_video_insert";
    /**
     * 清理 微信
     */
    public static final String ADD_CLEAN_WECHAT_INSERT = "add_clean_wechat_insert";
    /**
     * 清理完成 推荐应用
     */
    public static final String ADD_CLEAN_RECOMMEND_INFO = "add_clean_recommend_info";


    /**
     * Builds the 23 config keys to fetch. Only the channel control key gets the suffix: prefix
     * "x_" and suffix "_y" give "x_add_channel_control_y". ConfigCommon appends its pref to this
     * key the same way.
     */
    public static List<String> getConfigKey(String prefix, String suffix) {
        // Raw types are used, so the compiler only warns; every element added is a String, so
        // reading the result as List<String> gives Strings. A null prefix is concatenated as the
        // text null, so the home right entry becomes nulladd_home_right.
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
        list.add(prefix + ADD_PUSH_STORAGE_INSERT);
        list.add(prefix + ADD_PUSH_MEMORY_INSERT);
        list.add(prefix + ADD_PUSH_WECHAT_INSERT);
        list.add(prefix + ADD_PUSH_VIRUS_INSERT);
        list.add(prefix + ADD_CLEAN_SPEED_STORAGE_INSERT);
        list.add(prefix + ADD_CLEAN_MEMORY_INSERT);
        list.add(prefix + ADD_CLEAN_STORAGE_INSERT);
        list.add(prefix + ADD_CLEAN_SHORT_VIDEO_INSERT);
        list.add(prefix + ADD_CLEAN_WECHAT_INSERT);
        list.add(prefix + ADD_CLEAN_RECOMMEND_INFO);
        return list;
    }

}
