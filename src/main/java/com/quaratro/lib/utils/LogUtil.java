package com.quaratro.lib.utils;

import android.util.Log;

/**
 * Log统一管理类
 */

public class LogUtil {
    /**
     * Debug, verbose, info, warn and stats output is written only while this is true; the error
     * methods always log.
     */
    public static boolean LOG_ENABLE = true;

    private static final String LOG_PREFIX = "mida_";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    /**
     * Android rejects log tags over 23 characters before API 24.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;
    private static String makeLogTag(String name) {
        // The prefix takes 5 characters, so names over 18 are cut; "VeryLongActivityName" becomes
        // "mida_VeryLongActivityNa".
        if (name.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + name.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH);
        }
        return LOG_PREFIX + name;
    }
    /**
     * Builds a prefixed log tag from the simple class name, truncated to the maximum tag length.
     *
     * @param cls
     * @return String
     */
    @SuppressWarnings("rawtypes")
    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }


    public static void LOGD(String detail) {
        if (LOG_ENABLE) {
            Log.d(LOG_PREFIX, detail);
        }
    }

    public static void LOGE(String detail) {
        Log.e(LOG_PREFIX, detail);
    }

    /**
     * 打印
     * @param tag 标识
     * @param info 打印信息 /
     */
    public static void LOGD(String tag, String info) {
        if (LOG_ENABLE) {
            Log.d(tag, info);
        }
    }
    public static void LOGV(String tag, String info) {
        if (LOG_ENABLE) {
            Log.v(tag, info);
        }
    }

    /**
     * 打印
     * @param tag 类名
     * @param info 打印信息
     */
    public static void LOGI(String tag, String info) {
        if (LOG_ENABLE) {
            Log.i(tag, info);
        }
    }

    /**
     * 打印
     * @param tag 类名
     * @param exception 异常
     */
    public static void LOGE(String tag, String exception) {
        Log.e(tag, exception);
    }

    /**
     * LOGW输出(异常情况)
     * @param tag 类名
     * @param warning 警告
     */
    public static void LOGW(String tag, String warning) {
        if (LOG_ENABLE) {
            // Warnings are written at error level.
            Log.e(tag, warning);
        }
    }

    /**
     * LOGS输出(各类统计)
     * @param source 打印信息
     */
    public static void LOGS(String source) {
        if (LOG_ENABLE) {
            // Stats messages always use this fixed tag, whatever the caller.
            Log.e("umeng_s", source);
        }
    }
}
