/*
 * Backs two on/off settings with the default SharedPreferences. Each switch writes its key on
 * change, and the static getters read the same keys with their defaults for other screens, as
 * MainActivity does in onResume for keeping the screen on. The other rows open the statistics
 * calendar, the language screen or the share sheet, and a language change recreates this screen.
 */
package com.quaratro.fitnesstimer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.base.BaseActivity;
import com.quaratro.fitnesstimer.data.Constants;
import com.quaratro.fitnesstimer.utils.StatisticUtils;
import com.quaratro.lib.share.ShareUtil;

/**
 * Settings: the countdown before a plan, keeping the screen on, statistics, language and share.
 */
public class FitnessSettingsActivity extends BaseActivity {

    /**
     * Keys shared by setPref and the static getters; renaming one loses the stored value and falls
     * back to the getter's default.
     */
    private static final String PREF_SETTINGS_COUNT_DOWN = "pref_settings_count_down";
    private static final String PREF_SETTINGS_SCREEN_ON = "pref_settings_screen_on";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitness_settings_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        SwitchCompat countDown = findViewById(R.id.switch_count_down);
        // The saved value is set before the listener is attached, so showing it neither writes it
        // back nor logs an event.
        countDown.setChecked(getPrefSettingsCountDown(this));
        countDown.setOnCheckedChangeListener((button, checked) -> setPref(PREF_SETTINGS_COUNT_DOWN, checked));

        SwitchCompat screenOn = findViewById(R.id.switch_screen_on);
        screenOn.setChecked(getPrefSettingsScreenOn(this));
        // The new value reaches the home when it next resumes, since MainActivity applies the flag
        // in onResume.
        screenOn.setOnCheckedChangeListener((button, checked) -> {
            StatisticUtils.INSTANCE.event(StatisticUtils.SETTING_SCREEN_ON_CLICK);
            setPref(PREF_SETTINGS_SCREEN_ON, checked);
        });

        findViewById(R.id.tv_statistics).setOnClickListener(v -> {
            StatisticUtils.INSTANCE.event(StatisticUtils.SETTING_COUNT_CLICK);
            goActivity(FitnessCalendarActivity.class);
        });
        findViewById(R.id.tv_language).setOnClickListener(v ->
                startActivityForResult(new Intent(this, SwitchLanguageActivity.class), 0));
        findViewById(R.id.tv_share).setOnClickListener(v -> {
            StatisticUtils.INSTANCE.event(StatisticUtils.SETTING_SHARE_CLICK);
            new ShareUtil().share(this, Constants.SHARE_DEFAULT_INFO, R.mipmap.ic_launcher);
            StatisticUtils.INSTANCE.event(StatisticUtils.SETTING_SHARE_SUCCESS);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the language screen answers here: RESULT_OK means a new language, shown at once.
        if (resultCode == RESULT_OK) {
            recreate();
        }
    }

    private void setPref(String key, boolean value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the getters see the change immediately.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(key, value).apply();
    }

    /**
     * Whether a plan starts after a 3 s countdown; on unless turned off.
     */
    public static boolean getPrefSettingsCountDown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SETTINGS_COUNT_DOWN, true);
    }

    public static boolean getPrefSettingsScreenOn(Context context) {
        // Defaults to off, so the home keeps the screen on only after the user turns this on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SETTINGS_SCREEN_ON, false);
    }
}
