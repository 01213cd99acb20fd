/*
 * Application that sets up the app's libraries once per process and keeps itself in a static field
 * for code without a context. onCreate starts jobs, analytics, the config, push and feedback, with
 * analytics before the config because the channel is read from it. loadConfig fetches the ad
 * config later. On success it rebuilds ConfigManager with the fresh values and broadcasts them
 * through EventBus.
 */
package com.quaratro.fitnesstimer.base;

import android.app.Application;
import android.content.pm.PackageManager;

import com.evernote.android.job.JobManager;
import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.data.ConfigUtils;
import com.quaratro.fitnesstimer.workmanager.AlarmJobCreator;
import com.quaratro.lib.analystic.AnalyticsUtils;
import com.quaratro.lib.config.ConfigManager;
import com.quaratro.lib.config.listener.OnConfigListener;
import com.quaratro.lib.feedback.FeedUtils;
import com.quaratro.lib.push.PushUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MidaApplication extends Application {

    private static final String FEEDBACK_APP_KEY = "YOUR_FEEDBACK_APP_KEY";
    private static final String FEEDBACK_APP_SECRET = "YOUR_FEEDBACK_APP_SECRET";

    /**
     * Null until onCreate has run.
     */
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Registers AlarmJobCreator so that JobManager can build the alarm jobs it runs.
        JobManager.create(this).addJobCreator(new AlarmJobCreator());
        AnalyticsUtils.getInstance(this, getVersionName(), "");
        String channel = AnalyticsUtils.getChannel(this);
        ConfigManager.init(this, ConfigUtils.getInstance(this), channel);
        // No vendor push channel keys: messages come through the push service itself.
        PushUtils.init(this, getPackageName(), new HashMap<>());
        FeedUtils.init(this, FEEDBACK_APP_KEY, FEEDBACK_APP_SECRET, R.drawable.arrow_left_white);
    }

    /**
     * Loads the ad config, once the privacy policy is agreed (MainActivity); the home, and an
     * advert link that came before the first config, ask again when it has come.
     */
    public void loadConfig() {
        // Read now so that the success callback reuses the same channel.
        String channel = AnalyticsUtils.getChannel(this);
        ConfigManager.getInstance().loadConfig(this, false, new OnConfigListener() {
            @Override
            public void onConfigResult(String msg) {
            }

            // Failures are ignored here: ConfigManager is not re-initialised, so the setup from
            // onCreate stays.
            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onLoadSuccess() {
                // The config is read once per ConfigCommon, so the fresh values need a new one.
                ConfigManager.init(application, ConfigUtils.refreshConfig(application), channel);
                // Subscribers on the default bus receive the new common config.
                EventBus.getDefault().post(ConfigManager.getCommon());
            }
        });
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Used only if the app's own package cannot be looked up.
            return "1.0.0";
        }
    }
}
