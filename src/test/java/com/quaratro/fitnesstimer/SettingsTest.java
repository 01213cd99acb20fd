/*
 * Checks two settings by the path a person takes: from the home's drawer into settings, a switch
 * tapped, back to the home, then what the home does. setUp stores one plan of 21 s, which is 3 s
 * before it plus 3 + 1 × (10 + 5).
 */
package com.quaratro.fitnesstimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;

import com.quaratro.fitnesstimer.ui.activity.FitnessSettingsActivity;
import com.quaratro.fitnesstimer.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings reached from the home's drawer: the countdown before a plan and keeping the screen on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        host.start(new Intent(host.app, MainActivity.class));
        host.tap("tv_agree");
        TestPlans.save(host, "Evening", new int[]{3, 10, 5, 1});
    }

    private void openSettings() {
        host.tap("菜单");
        // The half second lets the drawer finish opening before its entry is tapped.
        host.advance(500);
        host.tap("drawer_settings");
        assertTrue(host.top() instanceof FitnessSettingsActivity);
    }

    @Test
    public void countdownOffStartsThePlanAtOnce() {
        openSettings();
        host.tap("switch_count_down");
        host.back();
        TestPlans.select(host, "Evening");
        host.tap("img_play");
        // With the countdown on, play would have opened the countdown screen instead, as TimerTest
        // shows.
        assertTrue("no countdown screen", host.top() instanceof MainActivity);
        host.advance(1000);
        // 3 s before the plan, 3 s prepare and 1 × 15 s: one second of the prepare has passed.
        assertEquals("00:20", host.textOf("tv_total_time"));
    }

    @Test
    public void screenOnKeepsTheHomeAwake() {
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The flag starts clear, so the later check shows the switch set it once the home is back
        // on top.
        assertEquals(0, host.top().getWindow().getAttributes().flags & keepOn);
        openSettings();
        host.tap("switch_screen_on");
        host.back();
        assertEquals(keepOn, host.top().getWindow().getAttributes().flags & keepOn);
    }
}
