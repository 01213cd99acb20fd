/*
 * Wraps one FirebaseAnalytics instance in a lazily created singleton and adds a helper for the
 * install channel. The first getInstance call fixes the Application, and later calls return the
 * same object and ignore their argument. The no-argument form uses
 * MidaApplication.getApplication().
 */
package com.quaratro.fitnesstimer.utils;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quaratro.fitnesstimer.base.MidaApplication;
import com.quaratro.lib.analystic.ChannelUtil;

public class AnalyticsUtils {

    @Nullable
    private static AnalyticsUtils INSTANCE;
    private Application application;
    private FirebaseAnalytics analytics;

    private AnalyticsUtils(Application application) {
        this.application = application;
        analytics = FirebaseAnalytics.getInstance(application);
    }

    public static AnalyticsUtils getInstance(Application application) {
        if (INSTANCE == null) {
            INSTANCE = new AnalyticsUtils(application);
        }
        return INSTANCE;
    }

    public static AnalyticsUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AnalyticsUtils(MidaApplication.getApplication());
        }
        return INSTANCE;
    }

    public void logEvent(String event) {
        if (analytics == null || TextUtils.isEmpty(event)) {
            return;
        }
        // Event names get an f prefix and hyphens become underscores, so start-timer is logged as
        // fstart_timer with an empty parameter bundle.
        event = "f" + event;
        if (event.contains("-")) {
            event = event.replace("-", "_");
        }

        Bundle bundle = new Bundle();
        analytics.logEvent(event, bundle);
    }

    public static String getChannel(Context context) {
        String channel = ChannelUtil.getChannel(context);

        // An empty channel falls back to a fixed default, while a null one is returned as it is.
        if (TextUtils.equals(channel, "")) {
            channel = "D4YYB";
        }

        return channel;
    }

}
