package com.quaratro.lib.analystic;

import static org.junit.Assert.assertEquals;

import com.quaratro.fitnesstimer.AppHost;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void theAppsEventsAreCounted() {
        host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
        host.tap("tv_agree");
        int before = MobclickAgent.getEventCount("setting_click");
        host.tap("菜单");
        host.advance(1000);
        host.tap("drawer_settings");
        assertEquals(before + 1, MobclickAgent.getEventCount("setting_click"));
    }
}
