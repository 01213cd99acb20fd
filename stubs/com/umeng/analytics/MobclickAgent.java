/*
 * Stand-in for the Umeng analytics SDK's event and session entry (com.umeng.analytics.MobclickAgent),
 * which is not served here: only the members com.quaratro.umeng.UmengConfig calls, plus reads of
 * what was recorded. Instead of sending them to Umeng it counts, in this process, each event and
 * each page/activity visit made after UMConfigure.init.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public final class MobclickAgent {
    private static final Map<String, Integer> EVENTS = new HashMap<>();
    private static final Map<String, Integer> PAGES = new HashMap<>();
    private static final Map<String, Integer> RESUMES = new HashMap<>();
    private static String resumed;

    private MobclickAgent() {
    }

    public static synchronized void onEvent(Context context, String eventId) {
        if (!UMConfigure.isInit()) return;
        EVENTS.merge(eventId, 1, Integer::sum);
        if (UMConfigure.isLogEnabled()) Log.i("MobclickAgent", "event " + eventId);
    }

    public static synchronized void onResume(Context context) {
        resumed = context.getClass().getName();
        if (UMConfigure.isInit()) RESUMES.merge(resumed, 1, Integer::sum);
    }

    public static synchronized void onPause(Context context) {
        if (context.getClass().getName().equals(resumed)) resumed = null;
    }

    public static synchronized void onPageStart(String page) {
        if (UMConfigure.isInit()) PAGES.merge(page, 1, Integer::sum);
    }

    /**
     * Ignored, so no page time is kept, unlike Umeng, which times each page from onPageStart to
     * onPageEnd.
     */
    public static synchronized void onPageEnd(String page) {
    }

    /** How many times the event was recorded. */
    public static synchronized int getEventCount(String eventId) {
        Integer count = EVENTS.get(eventId);
        return count == null ? 0 : count;
    }

    /** How many times the page was started. */
    public static synchronized int getPageCount(String page) {
        Integer count = PAGES.get(page);
        return count == null ? 0 : count;
    }

    /** How many times the activity (its class name) was resumed. */
    public static synchronized int getResumeCount(String activity) {
        Integer count = RESUMES.get(activity);
        return count == null ? 0 : count;
    }

    /** The activity between onResume and onPause, or null. */
    public static synchronized String getResumedActivity() {
        return resumed;
    }
}
