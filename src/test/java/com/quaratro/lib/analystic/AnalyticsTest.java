/*
 * Checks that MobclickAgent records the app's custom events and screen resumes while AppHost
 * drives the app. Each test reads a counter first and asserts on the difference, so counts left by
 * app start or earlier steps do not matter.
 */
package com.quaratro.lib.analystic;

import static org.junit.Assert.assertEquals;

import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.ui.activity.FitnessSettingsActivity;
import com.quaratro.fitnesstimer.ui.activity.MainActivity;
import com.quaratro.fitnesstimer.ui.activity.UserPaths;
import com.umeng.analytics.MobclickAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void theAppsEventsAreCounted() {
        host.launch();
        host.tap("tv_agree");
        int before = MobclickAgent.getEventCount("setting_click");
        host.tap("菜单");
        // Runs the app's clock 1 s after the menu tap before the drawer entry is tapped.
        host.advance(1000);
        host.tap("drawer_settings");
        assertEquals(before + 1, MobclickAgent.getEventCount("setting_click"));
    }

    @Test
    public void theScreensAUserOpensAreCountedAsTheyResume() {
        // Resume counts are keyed by the activity's full class name.
        String home = MainActivity.class.getName();
        String settings = FitnessSettingsActivity.class.getName();
        int homes = MobclickAgent.getResumeCount(home);
        int settingsShown = MobclickAgent.getResumeCount(settings);
        UserPaths.home(host);
        UserPaths.drawer(host, "drawer_settings");
        assertEquals(settings, MobclickAgent.getResumedActivity());
        host.back();
        // The home screen resumes twice, once when first shown and once when Back returns from
        // settings.
        assertEquals(homes + 2, MobclickAgent.getResumeCount(home));
        assertEquals(settingsShown + 1, MobclickAgent.getResumeCount(settings));
    }
}
