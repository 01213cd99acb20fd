/*
 * Decides whether, and which, advert to show for a named slot, using JSON settings taken from a
 * ConfigCommon, and then hands a filled ConfigAdvertData to the chosen handler's Advertisement to
 * load. The static fields set by init (settings, channel, app version, preference name) are read
 * by the other methods, so init must run before getInstance, whose constructor reads common. Each
 * show call first works out the package/channel/version switch and stores it. It then resolves the
 * slot's allowed type characters, picks one in rotation, and parses that type's config, rejecting
 * it when it is closed, over its display limit or outside its time window. Display counts and
 * times live in SharedPreferences, and results are reported through OnAdvertListener.
 */
package com.quaratro.lib.config;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratro.lib.config.bean.AdvertChannelData;
import com.quaratro.lib.config.bean.AdvertTipData;
import com.quaratro.lib.config.bean.AdvertTypeData;
import com.quaratro.lib.config.bean.AdvertVersionData;
import com.quaratro.lib.config.bean.ChannelCloseData;
import com.quaratro.lib.config.bean.ChannelSwitchData;
import com.quaratro.lib.config.bean.ChannelVersionData;
import com.quaratro.lib.config.bean.ConfigAdvertData;
import com.quaratro.lib.config.listener.OnAdvertListener;
import com.quaratro.lib.config.listener.OnConfigListener;
import com.quaratro.lib.utils.DateUtils;
import com.quaratro.lib.utils.LogUtil;
import com.quaratro.lib.utils.NetworkUtils;
import com.quaratro.lib.utils.PrefUtils;
import com.quaratro.lib.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfigManager {

    /**
     * Source of the JSON strings (channel switch, slot control, tips), per-key configs, handlers
     * and native layouts; it stays null until init runs.
     */
    public static ConfigCommon common;
    /**
     * Preference name passed on by loadConfig; it is set by init and again by the constructor.
     */
    private static String config_pref;
    /**
     * Channel name compared with the channel entries in the switch, slot and tip JSON.
     */
    private static String channel;
    /**
     * Version code captured by init and used for slot type selection; the switch checks read it
     * again from the context instead.
     */
    private static int versionCode;
    private static String versionName;
    /**
     * Handler last chosen by loadAdvert or getConfigSwitch; every call replaces it, so it reflects
     * only the most recent slot.
     */
    public ConfigHandler handler;
    /**
     * Handler last chosen by showConfigVideo, kept apart from handler so that video and non-video
     * loads do not overwrite each other.
     */
    public ConfigHandler videoHandler;

    public static ConfigCommon getCommon() {
        return common;
    }

    private static ConfigManager INSTANCE;

    /**
     * Creates the instance on first call; the constructor dereferences common, so init must have
     * run first.
     */
    public static ConfigManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConfigManager();
        }
        return INSTANCE;
    }

    /**
     * Throws NullPointerException if init has not set common yet.
     */
    ConfigManager() {
        config_pref = common.getConfigPref();
    }

    /**
     * 初始化
     *
     * @param application
     * @param common
     * @param channel
     */
    public static void init(Application application, ConfigCommon common, String channel) {
        // Version code and name are read once here; getAdvert uses the code and getTipShow
        // compares the name.
        ConfigManager.versionCode = ConfigManager.getVersionCode(application);
        ConfigManager.versionName = ConfigManager.getVersionName(application);
        ConfigManager.channel = channel;
        ConfigManager.common = common;
        config_pref = common.getConfigPref();
        // Utils.init makes Utils.getApp available, which the rotation and type-cache preference
        // helpers depend on.
        Utils.init(application);
    }


    public void showConfig(Context context, OnAdvertListener listener) {
        // Records the current switch result and then calls loadSuccess with no type whether the
        // switch is on or off; the stored value can be read back through
        // getOnlineSwitchVersionCode.
        boolean channelSwitch = getChannelSwitch(context.getPackageName(), ConfigManager.getVersionCode(context), ConfigManager.channel, common.mi_version_channel_switch);
        setOnlineSwitchVersionCode(context, channelSwitch);
        listener.loadSuccess((String) null);
    }

    /**
     * Same pipeline as loadAdvert but for video: it looks up getVideoHandler, sets no parent, tip
     * or native layout, and keeps the handler in videoHandler. Each failing stage reports one
     * failed call and returns, so onLoading runs only when every stage produced a value.
     */
    public void showConfigVideo(Context c, OnAdvertListener listener, String key) {
        if (c == null) {
            listener.failed("load config switch is false");
            return;
        }
        // The switch uses the version code read from c, while the type lookup below uses the
        // static one captured by init.
        boolean channelSwitch = getChannelSwitch(c.getPackageName(), ConfigManager.getVersionCode(c), ConfigManager.channel, common.mi_version_channel_switch);
        setOnlineSwitchVersionCode(c, channelSwitch);
        if (!channelSwitch) {
            listener.failed("no ad");
            return;
        }
        List<Character> types = getAdvert(common.mi_channel_add_control, channel, versionCode, key);
        if (types == null || types.size() == 0) {
            listener.failed("config advert type is null");
            return;
        }
        char type = getCurrentLoadType(types, key);
        listener.onResult("当前需要加载视频类型:" + type);
        videoHandler = common.getVideoHandler(type);
        if (videoHandler == null) {
            listener.failed("config advert handler is null");
            return;
        }
        // getConfigResultData returns null when the config is missing, unparsable, closed, limited
        // or outside its time window.
        ConfigAdvertData data = getConfigResultData(c, common.getConfigByKey(key), videoHandler.getConfigAdvert(), listener);
        if (data == null) {
            listener.failed("config advert data is null");
            return;
        }
        data.setType(type);
        Advertisement manger = videoHandler.getAdvertisement(c);
        if (manger == null) {
            listener.failed("config advert manger is null");
            return;
        }
        String displayType = getAdvertDisplayType(data.getMethod());
        data.setDisplayType(displayType);
        if (displayType == null) {
            listener.failed("config advert onDisplay type is null");
            return;
        }
        data.setParams(videoHandler.getHandlerInfo(c));
        manger.setOnAdvertListener(listener);
        manger.onLoading(data);
    }

    /**
     * Runs the same checks as loadAdvert but shows nothing, returning true only if a handler
     * exists and its config passes the open, limit and time checks. It still advances the rotation
     * for key and replaces handler, so calling it before loadAdvert makes the two pick different
     * types when several are allowed.
     */
    public boolean getConfigSwitch(Context context, String key) {
        boolean channelSwitch = getChannelSwitch(context.getPackageName(), ConfigManager.getVersionCode(context), ConfigManager.channel, common.mi_version_channel_switch);
        setOnlineSwitchVersionCode(context, channelSwitch);
        if (!channelSwitch) {
            return false;
        }
        List<Character> types = getAdvert(common.mi_channel_add_control, channel, versionCode, key);
        if (types == null || types.size() == 0) {
            return false;
        }
        char type = getCurrentLoadType(types, key);
        handler = common.getHandler(type);
        if (handler == null) {
            return false;
        }
        // A no-op listener drops the "advert limit" note, and a limit is simply reported as
        // false.
        ConfigAdvertData data = getConfigResultData(context, common.getConfigByKey(key), handler.getConfigAdvert(), new OnAdvertListener() {
            @Override
            public void loadSuccess(String advertType) {

            }

            @Override
            public void onConfig(ConfigAdvertData data) {

            }

            @Override
            public void failed(String msg) {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onResult(String msg) {

            }
        });
        if (data == null) {
            return false;
        }
        return true;
    }

    /**
     * Loads one advert per key into the container at the same index, so parent needs at least
     * keys.length entries. The switch is checked once for all keys, and a failing key reports
     * failed while the loop goes on to the next one.
     */
    public void showConfig(Context c, FrameLayout[] parent, OnAdvertListener listener, String... keys) {
        if (c == null) {
            listener.failed("load config switch is false");
            return;
        }
        boolean channelSwitch = getChannelSwitch(c.getPackageName(), ConfigManager.getVersionCode(c), ConfigManager.channel, common.mi_version_channel_switch);
        setOnlineSwitchVersionCode(c, channelSwitch);
        if (!channelSwitch) {
            listener.failed("no ad");
            return;
        }
        for (int i = 0; i < keys.length; i++) {
            loadAdvert(c, getAdvert(common.mi_channel_add_control, channel, versionCode, keys[i]), common.getConfigByKey(keys[i]), parent[i], listener, keys[i]);
        }
    }

    /**
     * types comes from getAdvert for the same key; a list holding only '0' passes the empty check,
     * and the outcome then depends on what common.getHandler returns for '0'.
     */
    public void loadAdvert(Context c, List<Character> types, String config, @NonNull FrameLayout parent, @NonNull OnAdvertListener listener, String key) {
        if (types == null || types.size() == 0) {
            listener.failed("config advert type is null");
            return;
        }
        char type = getCurrentLoadType(types, key);
        listener.onResult("当前需要加载广告类型:" + type);
        handler = common.getHandler(type);
        if (handler == null) {
            listener.failed("config advert handler is null");
            return;
        }
        ConfigAdvertData data = getConfigResultData(c, config, handler.getConfigAdvert(), listener);
        if (data == null) {
            listener.failed("config advert data is null");
            return;
        }
        data.setType(type);
        data.setParent(parent);
        // Keeps the config's tip value only when the tip JSON lists this channel with exactly this
        // version name; otherwise the value becomes 0.
        data.setTipShow(getTipShow(data.getTipShow(), common.mi_channel_add_tip, channel, versionName));
        data.setNativeLayout(common.getNativeLayout(key));
        Advertisement manger = handler.getAdvertisement(c);
        if (manger == null) {
            listener.failed("config advert manger is null");
            return;
        }
        String displayType = getAdvertDisplayType(data.getMethod());
        data.setDisplayType(displayType);
        if (displayType == null) {
            listener.failed("config advert onDisplay type is null");
            return;
        }
        // Params are set only after every check has passed, and the listener is attached before
        // onLoading so that load callbacks reach it.
        data.setParams(handler.getHandlerInfo(c));
        manger.setOnAdvertListener(listener);
        manger.onLoading(data);
    }


    private String getAdvertDisplayType(String method) {
        // Checks run in this order, so "home_banner" gives "banner" before "right" is tested. Any
        // method containing "right" that matches none of the earlier suffixes maps to "float". No
        // method or no match returns null.
        if (method == null) {
            return null;
        } else if (method.endsWith("banner")) {
            return "banner";
        } else if (method.endsWith("full")) {
            return "full";
        } else if (method.endsWith("float") || method.contains("right")) {
            return "float";
        } else if (method.endsWith("insert")) {
            return "insert";
        } else if (method.endsWith("video")) {
            return "video";
        }
        return null;
    }

    /**
     * Preference name for the rotation index; each slot key stores the position of the next type
     * to use.
     */
    private static final String PREF_APP_AD_DISPLAY_NUM = "pref_app_ad_display_num1";
    /**
     * In-memory count of selections per key for this process, seeded from the stored index on
     * first use; the choice itself reads only the stored index.
     */
    public Map<String, Integer> aroundNum = new HashMap<>();

    /**
     * 本次加载的广告类型（轮询，负载均衡）
     *
     * @param adTypes
     * @param key
     * @return
     */
    public char getCurrentLoadType(List<Character> adTypes, String key) {
        try {
            if (!aroundNum.containsKey(key)) {
                aroundNum.put(key, PrefUtils.getInt(Utils.getApp(), PREF_APP_AD_DISPLAY_NUM, key));
            }
            int num = aroundNum.get(key);
            if (adTypes != null && adTypes.size() > 0) {
                // Example with types ['1','3']: a stored 0 returns '1' and stores 1, then '3' is
                // returned and 2 is stored. At the next call 2 is out of range, so the index
                // resets to 0, '1' is returned and 1 is stored again. A list that has shrunk since
                // the last call is handled the same way.
                int index = PrefUtils.getInt(Utils.getApp(), PREF_APP_AD_DISPLAY_NUM, key);
                if (index >= adTypes.size()) {
                    index = 0;
                }
                PrefUtils.putInt(Utils.getApp(), PREF_APP_AD_DISPLAY_NUM, key, index + 1);
                aroundNum.put(key, num + 1);
                return adTypes.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // '0' is returned for a null or empty list or on any error, the same placeholder that
        // getAdvert uses when nothing matches.
        return '0';
    }

    /**
     * Parses config as an array of tip entries and returns showType if any entry has exactly this
     * channel and version; otherwise it returns 0, including for empty or unparsable config.
     */
    public int getTipShow(int showType, String config, String channel, String version) {
        try {
            if (!TextUtils.isEmpty(config)) {
                AdvertTipData[] tipData = (new Gson().fromJson(config, AdvertTipData[].class));
                for (int i = 0; i < tipData.length; i++) {
                    if (tipData[i].getChannel().equals(channel) && tipData[i].getVersion().equals(version)) {
                        return showType;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 云控数据解析
     *
     * @param context
     * @param data
     * @param cls
     * @param listener
     * @param <T>
     * @return
     */
    public <T extends ConfigAdvertData> T getConfigResultData(Context context, String data, Class<T> cls, @NonNull OnAdvertListener listener) {
        // Parses data into the handler's own config class; anything other than an open config that
        // passes both the limit and the time checks yields null.
        try {
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            T result = (new Gson().fromJson(data, cls));
            if (result != null && result.isOpen()) {
                // The limit is only noted here; the caller reports the one failure (data is null).
                if (judgeLimitCondition(context, result)) {
                    listener.onResult("advert limit");
                    return null;
                }
                // The window includes start and excludes end, with both times read as yyyy-MM-dd
                // HH:mm:ss in the device time zone. A missing start counts as 0 and a missing end
                // as Long.MAX_VALUE, and a malformed time throws ParseException, which is caught
                // below and gives null.
                if (!TextUtils.isEmpty(result.getStartTime()) || !TextUtils.isEmpty(result.getEndTime())) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    long start = TextUtils.isEmpty(result.getStartTime()) ? 0 : dateFormat.parse(result.getStartTime()).getTime();
                    long end = TextUtils.isEmpty(result.getEndTime()) ? Long.MAX_VALUE : dateFormat.parse(result.getEndTime()).getTime();
                    if (System.currentTimeMillis() < start || System.currentTimeMillis() >= end) {
                        return null;
                    }
                }

                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Limit type 1 caps total shows and type 2 caps shows per day. Any other type, an empty method
     * or an error means no limit.
     */
    private boolean judgeLimitCondition(Context context, ConfigAdvertData result) {
        try {
            if (TextUtils.isEmpty(result.getMethod())) {
                return false;
            }
            int limitType = result.getLimitType();
            boolean limit;
            switch (limitType) {
                case 1:
                    limit = judgeLimitConditionForSingle(context, result);
                    return limit;
                case 2:
                    limit = judgeLimitConditionForToday(context, result);
                    return limit;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean judgeLimitConditionForSingle(Context context, ConfigAdvertData result) throws Exception {
        int count = getPrefOnlineLimitSingleCount(context, result.getMethod());
        LogUtil.LOGD("广告单次展示次数：" + count);
        // The limit applies once the stored count reaches the cap: with limitCount 3, counts 0 to
        // 2 pass and 3 blocks. A cap of 0 or less blocks from the start.
        return result.getLimitCount() <= count;
    }

    private boolean judgeLimitConditionForToday(Context context, ConfigAdvertData result) throws Exception {
        // The day check uses the time last stored for this method. When that time is not today,
        // the day's count is removed and this call is treated as not limited.
        boolean is_today = DateUtils.isToday(getPrefOnlineLimitTodayTime(context, result.getMethod()));
        if (is_today) {
            int count = getPrefOnlineLimitTodayCount(context, result.getMethod());
            LogUtil.LOGD("广告单日展示次数：" + count);
            return result.getLimitCount() <= count;
        } else {
            LogUtil.LOGD("广告单次展示次数：已经不是今天了");
            clearPrefOnlineLimitTodayCount(context, result.getMethod());
        }
        return false;
    }


    /**
     * Counters have their own preference file, keyed by this prefix plus "_" plus the method, so
     * clearPrefOnlineLimitSingleCount wipes the counts of every method at once.
     */
    private final static String PREF_ONLINE_LIMIT_SINGLE  ="pref_online_limit_single";//单次展示次数

    public static int getPrefOnlineLimitSingleCount(Context context, String method) {
        return context.getSharedPreferences(PREF_ONLINE_LIMIT_SINGLE, Context.MODE_PRIVATE).getInt(PREF_ONLINE_LIMIT_SINGLE + "_" + method, 0);
    }

    /**
     * Reads and then writes the count, adding one; apply updates the in-memory preferences at once
     * and writes to disk in the background.
     */
    static void setPrefOnlineLimitSingleCount(Context context, String method) {
        int num = getPrefOnlineLimitSingleCount(context, method);
        context.getSharedPreferences(PREF_ONLINE_LIMIT_SINGLE, Context.MODE_PRIVATE).edit().putInt(PREF_ONLINE_LIMIT_SINGLE + "_" + method, ++num).apply();
    }

    public static void clearPrefOnlineLimitSingleCount(Context context) {
        context.getSharedPreferences(PREF_ONLINE_LIMIT_SINGLE, Context.MODE_PRIVATE).edit().clear().apply();
    }


    /**
     * The daily count and the last-show time share one preference file and differ only by key
     * prefix, so removing the count leaves the time in place.
     */
    private static final String PREF_ONLINE_LIMIT_TODAY ="pref_online_limit_today";
    private static final String PREF_ONLINE_LIMIT_TIME_TODAY = "pref_online_limit_time_today";//单日展示时间

    private static int getPrefOnlineLimitTodayCount(Context context, String method) {
        return context.getSharedPreferences(PREF_ONLINE_LIMIT_TODAY, Context.MODE_PRIVATE).getInt(PREF_ONLINE_LIMIT_TODAY + "_" + method, 0);
    }

    static void setPrefOnlineLimitTodayCount(Context context, String method) {
        int num = getPrefOnlineLimitTodayCount(context, method);
        context.getSharedPreferences(PREF_ONLINE_LIMIT_TODAY, Context.MODE_PRIVATE).edit().putInt(PREF_ONLINE_LIMIT_TODAY + "_" + method, ++num).apply();
    }

    private static void clearPrefOnlineLimitTodayCount(Context context, String method) {
        context.getSharedPreferences(PREF_ONLINE_LIMIT_TODAY, Context.MODE_PRIVATE).edit().remove(PREF_ONLINE_LIMIT_TODAY + "_" + method).apply();
    }

    /**
     * Returns 0 when no time has been stored for this method.
     */
    private static Long getPrefOnlineLimitTodayTime(Context context, String method) {
        return context.getSharedPreferences(PREF_ONLINE_LIMIT_TODAY, Context.MODE_PRIVATE).getLong(PREF_ONLINE_LIMIT_TIME_TODAY + "_" + method, 0);
    }

    static void setPrefOnlineLimitTodayTime(Context context, String method) {
        context.getSharedPreferences(PREF_ONLINE_LIMIT_TODAY, Context.MODE_PRIVATE).edit().putLong(PREF_ONLINE_LIMIT_TIME_TODAY + "_" + method, System.currentTimeMillis()).apply();
    }


    /**
     * Preference name under which each slot key's resolved type list is cached as JSON.
     */
    private static final String PREF_CONFIG_METHOD_TYPES = "PREF_CONFIG_METHOD_TYPES";

    /**
     * Returns the cached list for key if there is one, so later changes to the control JSON,
     * version or channel do not change a slot once it is cached. Otherwise it keeps each
     * version-allowed type that also appears in the channel's list, in version order: version
     * "123" with channel "31" gives ['1','3']. A type repeated in the channel list is added more
     * than once, which weights the rotation, and no overlap stores ['0'].
     */
    List<Character> getAdvert(String adversChannel, String channel, int version, String key) {
        List<Character> types = getMethodType(key);
        if (types != null) {
            return types;
        }
        AdvertVersionData data = getAdvertVersionData(adversChannel);
        char[] types_version = getAdvertType(data, version);
        types = new ArrayList<>();
        try {
            char[] types_channel = getAdvertChannel(data, key, channel);
            for (char t : types_version) {
                for (char c : types_channel) {
                    if (t == c) {
                        types.add(t);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (types.size() == 0) {
            types.add('0');
        }
        return saveMethodType(key, types);
    }

    /**
     * Appends types to whatever is already cached for key and writes the whole list back; if
     * serialization throws, it returns an empty list, which callers treat as having no types.
     */
    private static List<Character> saveMethodType(String key, List<Character> types) {
        List<Character> c = getMethodType(key);
        if (c == null) {
            c = new ArrayList<>();
        }
        c.addAll(types);
        try {
            String json = new Gson().toJson(c);
            PrefUtils.putString(Utils.getApp(), PREF_CONFIG_METHOD_TYPES, key, json);
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return c;
    }

    /**
     * With no stored string Gson yields null, which means there is no cache. Unparsable JSON
     * instead yields an empty list, which getAdvert returns as it is, so callers fail with "config
     * advert type is null".
     */
    private static List<Character> getMethodType(String key) {
        String json = PrefUtils.getString(Utils.getApp(), PREF_CONFIG_METHOD_TYPES, key, null);
        List<Character> types = null;
        try {
            types = new Gson().fromJson(json, new TypeToken<List<Character>>() {
            }.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return types;
    }


    /**
     * Sorts the entries by lastCode from highest to lowest and takes the effect string of the
     * first one whose lastCode is at or below versionCode, which is the highest threshold the app
     * meets. With thresholds 10 ("12") and 5 ("3"), version 7 gets "3", version 12 gets "12" and
     * version 3 gets "0".
     */
    private char[] getAdvertType(AdvertVersionData data, int versionCode) {
        try {
            if (data != null) {
                List<AdvertTypeData> type = data.getType();
                if (type != null) {
                    for (AdvertTypeData temp : compareAdvertTypeDataByCode(type)) {
                        if (compareVersionCode(versionCode, temp.getLastCode())) {
                            return temp.getEffect().toCharArray();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0".toCharArray();

    }

    private char[] getAdvertChannel(AdvertVersionData data, String key, String channel) {
        try {
            if (data != null) {
                List<AdvertChannelData> channels = data.getChannel();
                if (channels != null) {
                    for (AdvertChannelData temp : channels) {
                        if (temp.getChannel().equals(channel)) {
                            for (String adv : temp.getAdvertising()) {
                                // The entry named key plus "_" and the types is the slot's, and
                                // the key plus "_" is stripped. For key "splash", "splash_13" yields
                                // chars '1', '3' ("splash_insert_3" is another slot's).
                                if (adv.startsWith(key + "_") && adv.lastIndexOf('_') == key.length()) {
                                    return adv.replace(key + "_", "").toCharArray();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0".toCharArray();
    }

    /**
     * Returns null for unparsable JSON; getAdvertType and getAdvertChannel then both return "0",
     * so the intersection in getAdvert becomes ['0'].
     */
    private AdvertVersionData getAdvertVersionData(String adversChannel) {
        try {
            return new Gson().fromJson(adversChannel, AdvertVersionData.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取渠道开关
     *
     * @param packageName
     * @param versionCode
     * @param channel
     * @param json
     * @return
     */
    boolean getChannelSwitch(@NonNull String packageName, int versionCode, @NonNull String channel, @NonNull String json) {
        // From the control's lastCode upward, the switch is on only for channels listed in
        // openChannel. Below it, the switch is on unless closeChannel names this channel with a
        // lastCode at or below the version. Example with lastCode 20: version 25 needs the channel
        // in openChannel, while version 15 is off if closeChannel gives the channel lastCode 10
        // and on if it gives 18.
        ChannelSwitchData control = getPackageControl(packageName, json);
        if (control == null) {
            return false;
        }
        if (!control.isOpen()) {
            return false;
        }
        if (compareVersionCode(versionCode, control.getLastCode())) {
            for (String c : control.getOpenChannel()) {
                if (c.equals(channel)) {
                    return true;
                }
            }
            return false;
        } else {
            List<ChannelCloseData> closeChannel = control.getCloseChannel();
            if (closeChannel != null && closeChannel.size() > 0) {
                for (ChannelCloseData c : closeChannel) {
                    if (c.getChannel().equals(channel)) {
                        if (compareVersionCode(versionCode, c.getLastCode())) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
    }

    static final boolean compareVersionCode(int now, int last) {
        return now >= last;
    }

    /**
     * 根据控制包名获取渠道开关
     *
     * @param packageName
     * @param json
     * @return
     */
    ChannelSwitchData getPackageControl(@NonNull String packageName, @NonNull String json) {
        // The first entry with this package name wins. Empty or unparsable JSON, a null package
        // name in an entry, or no match all give null, which turns the switch off.
        try {
            ChannelVersionData[] channelData = (new Gson().fromJson(json, ChannelVersionData[].class));
            for (int i = 0; i < channelData.length; i++) {
                if (channelData[i].getPackageName().equals(packageName)) {
                    return channelData[i].getChannelSwitch();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 比较数据
     *
     * @param list
     */
    static final List<AdvertTypeData> compareAdvertTypeDataByCode(List<AdvertTypeData> list) {
        // Sorts the caller's list in place and returns that same list, so the parsed
        // AdvertVersionData ends up sorted as well.
        Collections.sort(list, new Comparator<AdvertTypeData>() {
            @Override
            public int compare(AdvertTypeData o1, AdvertTypeData o2) {
                return o2.getLastCode() - o1.getLastCode();  // 降序
            }
        });
        return list;
    }

    /**
     * Falls back to 1 when the package info cannot be read.
     */
    private static int getVersionCode(Context ctx) {
        int versionCode = 1;
        try {
            PackageManager manager = ctx.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * 获取 versionName
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback version name, which getTipShow then compares like any other.
        return "1.0.0";
    }


    /**
     * Throws if listener is null. Otherwise it reports a start message, fails when there is no
     * network or when the context, settings or preference name is missing, and only then passes
     * the load, with isLoadTotal, to ConfigManagerImpl.
     */
    public void loadConfig(Context context, boolean isLoadTotal, OnConfigListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener is need");
        }
        listener.onConfigResult("[加载]");
        if (!NetworkUtils.isConnected(context)) {
            listener.onFailed("无网络");
            return;
        }
        if (context == null || common == null || config_pref == null) {
            listener.onFailed("params have null");
            return;
        }
        ConfigManagerImpl.Companion.loadConfig(context, common, config_pref, isLoadTotal, listener);
    }


    /**
     * 在线控制，版本发布号，版本码
     */
    private final static String PREF_ONLINE_SWITCH_VERSIONCODE = "pref_online_switch_versioncode";

    /**
     * Each show method and getConfigSwitch overwrite this with their latest switch result; the
     * getter below returns false before the first one has run.
     */
    public static void setOnlineSwitchVersionCode(Context context, boolean b) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_ONLINE_SWITCH_VERSIONCODE, b).apply();
    }

    public static boolean getOnlineSwitchVersionCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ONLINE_SWITCH_VERSIONCODE, false);
    }


}
