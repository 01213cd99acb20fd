/*
 * Base class for an app's ad configuration. Its constructor reads each ad key from PrefUtils into
 * a public string field, and getConfigByKey maps a slot key back to that cached value. Subclasses
 * supply handlers, native layouts, the pref name and the key list. The fields are filled in the
 * constructor, so a pref written later is not reflected in an existing instance unless a field is
 * reassigned.
 */
package com.quaratro.lib.config;

import android.content.Context;

import com.quaratro.lib.utils.PrefUtils;

import java.util.List;

public abstract class ConfigCommon {

    public abstract ConfigHandler getHandler(char h);
    public abstract ConfigHandler getVideoHandler(char h);
    public abstract int getNativeLayout(String type);

    /**
     * The constructor does not call this; it uses the pref passed in as an argument.
     */
    public abstract String getConfigPref();

    public abstract List<String> getConfigKey();


    /**
     * Each field holds the cached value of one AdConfig key, read without any prefix.
     * getConfigByKey exposes only the slot fields, so the other fields are read by field name.
     */
    public String mi_server_time;
    public String mi_channel_add_control;
    public String mi_version_channel_switch;
    public String mi_channel_add_tip;
    public String mi_home_add_right;
    public String mi_home_add_float;
    public String mi_home_add_insert;
    public String mi_home_add_banner;
    public String mi_flash_add_full;
    public String mi_app_share;
    public String mi_add_back_banner;
    public String mi_home_float_insert;
    public String mi_common_stub_insert;
    public String mi_add_push_storage_insert;
    public String mi_add_push_memory_insert;
    public String mi_add_push_wechat_insert;
    public String mi_add_push_virus_insert;
    public String mi_add_clean_speed_storage_insert;
    public String mi_add_clean_memory_insert;
    public String mi_add_clean_storage_insert;
    public String mi_add_clean_short_video_insert;
    public String mi_add_clean_wechat_insert;
    public String mi_add_clean_recommend_info;
    /**
     * Creating an instance does 23 pref reads, one per field, in the order below.
     */
    public ConfigCommon(Context mContext, String pref){

        mi_server_time = PrefUtils.getConfigString(mContext, AdConfig.SERVER_TIME);
        // pref is appended straight to the key with no separator, so pref _b reads
        // add_channel_control_b. A null pref is concatenated as the text null.
        mi_channel_add_control = PrefUtils.getConfigString(mContext, AdConfig.ADD_CHANNEL_CONTROL + pref);
        mi_version_channel_switch = PrefUtils.getConfigString(mContext, AdConfig.VERSION_CHANNEL_CONTROL);
        mi_channel_add_tip = PrefUtils.getConfigString(mContext, AdConfig.ADD_CHANNEL_TIP);
        mi_home_add_right = PrefUtils.getConfigString(mContext, AdConfig.ADD_HOME_RIGHT);
        mi_home_add_float = PrefUtils.getConfigString(mContext, AdConfig.ADD_HOME_FLOAT);
        mi_home_add_insert = PrefUtils.getConfigString(mContext, AdConfig.ADD_HOME_INSERT);
        mi_home_add_banner = PrefUtils.getConfigString(mContext, AdConfig.ADD_HOME_BANNER);
        mi_flash_add_full = PrefUtils.getConfigString(mContext, AdConfig.ADD_FLASH_FULL);
        mi_app_share = PrefUtils.getConfigString(mContext, AdConfig.APP_HOME_SHARE);
        mi_add_back_banner = PrefUtils.getConfigString(mContext, AdConfig.APP_ADD_BACK_BANNER);
        mi_home_float_insert = PrefUtils.getConfigString(mContext, AdConfig.ADD_HOME_FLOAT_INSERT);
        mi_common_stub_insert = PrefUtils.getConfigString(mContext, AdConfig.ADD_COMMON_STUB_INSERT);
        mi_add_push_storage_insert = PrefUtils.getConfigString(mContext, AdConfig.ADD_PUSH_STORAGE_INSERT);
        mi_add_push_memory_insert = PrefUtils.getConfigString(mContext, AdConfig.ADD_PUSH_MEMORY_INSERT);
        mi_add_push_wechat_insert = PrefUtils.getConfigString(mContext, AdConfig.ADD_PUSH_WECHAT_INSERT);
        mi_add_push_virus_insert = PrefUtils.getConfigString(mContext, AdConfig.ADD_PUSH_VIRUS_INSERT);
        mi_add_clean_speed_storage_insert = PrefUtils.getConfigString(mContext, AdConfig.ADD_CLEAN_SPEED_STORAGE_INSERT);
        mi_add_clean_memory_insert = PrefUtils.getConfigString(mContext, AdConfig.ADD_CLEAN_MEMORY_INSERT);
        mi_add_clean_storage_insert = PrefUtils.getConfigString(mContext, AdConfig.ADD_CLEAN_STORAGE_INSERT);
        mi_add_clean_short_video_insert = PrefUtils.getConfigString(mContext, AdConfig.ADD_CLEAN_SHORT_VIDEO_INSERT);
        mi_add_clean_wechat_insert = PrefUtils.getConfigString(mContext, AdConfig.ADD_CLEAN_WECHAT_INSERT);
        mi_add_clean_recommend_info = PrefUtils.getConfigString(mContext, AdConfig.ADD_CLEAN_RECOMMEND_INFO);
    }



    /**
     * Maps an ad slot key to its cached value. Server time, channel control, version control, tip,
     * share and the clean recommendation are not returned here and give null, as unknown keys do. A null key throws
     * NullPointerException.
     */
    public String getConfigByKey(String key){
        // Matching uses exact, case-sensitive string equality, so keys must be passed without the
        // prefix used in getConfigKey. For example, add_home_banner returns mi_home_add_banner,
        // while a prefixed key falls through to null.
        switch (key){
            case AdConfig.ADD_HOME_RIGHT:
                return mi_home_add_right;
            case AdConfig.ADD_HOME_BANNER:
                return mi_home_add_banner;
            case AdConfig.ADD_HOME_FLOAT:
                return mi_home_add_float;
            case AdConfig.ADD_HOME_INSERT:
                return mi_home_add_insert;
            case AdConfig.ADD_FLASH_FULL:
                return mi_flash_add_full;
            case AdConfig.APP_ADD_BACK_BANNER:
                return mi_add_back_banner;
            case AdConfig.ADD_HOME_FLOAT_INSERT:
                return mi_home_float_insert;
            case AdConfig.ADD_COMMON_STUB_INSERT:
                return mi_common_stub_insert;
            case AdConfig.ADD_PUSH_STORAGE_INSERT:
                return mi_add_push_storage_insert;
            case AdConfig.ADD_PUSH_MEMORY_INSERT:
                return mi_add_push_memory_insert;
            case AdConfig.ADD_PUSH_WECHAT_INSERT:
                return mi_add_push_wechat_insert;
            case AdConfig.ADD_PUSH_VIRUS_INSERT:
                return mi_add_push_virus_insert;
            case AdConfig.ADD_CLEAN_SPEED_STORAGE_INSERT:
                return mi_add_clean_speed_storage_insert;
            case AdConfig.ADD_CLEAN_MEMORY_INSERT:
                return mi_add_clean_memory_insert;
            case AdConfig.ADD_CLEAN_STORAGE_INSERT:
                return mi_add_clean_storage_insert;
            case AdConfig.ADD_CLEAN_SHORT_VIDEO_INSERT:
                return mi_add_clean_short_video_insert;
            case AdConfig.ADD_CLEAN_WECHAT_INSERT:
                return mi_add_clean_wechat_insert;
        }

        // A null result therefore does not distinguish an unknown key from a known key whose field
        // is read directly.
        return null;
    }


}
