/*
 * Base class that wraps each screen's context in the stored language before creation, reports
 * resume and pause to analytics, and offers a plain start of another activity.
 */
package com.quaratro.fitnesstimer.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quaratro.fitnesstimer.utils.LanguageUtil;
import com.quaratro.fitnesstimer.utils.SettingsPref;
import com.quaratro.lib.analystic.AnalyticsUtils;

/**
 * Base of the app's screens: every screen reads the language chosen in the settings.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so resources load in the chosen language; a change shows in
        // activities created afterwards.
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, SettingsPref.getPrefCurAppLanguage(newBase)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so each visible span is reported.
        AnalyticsUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPause(this);
    }

    public void goActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }
}
