/*
 * Switches the app's language from the settings drawer and checks the texts of every screen on the
 * back stack: the language screen, the settings under it and the home below, in English and then
 * in Chinese. choose expects the home to be open, because UserPaths.drawer reaches the drawer from
 * there. A second test covers a home that a link's web page sat on, and a third checks that
 * tapping the language already in use keeps the same screen open.
 */
package com.quaratro.fitnesstimer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quaratro.fitnesstimer.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchLanguageActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private void choose(String language) {
        UserPaths.drawer(host, "drawer_settings");
        host.tap("tv_language");
        host.tap(language);
    }

    @Test
    public void switchingToEnglishAndBackChangesTheOpenScreens() {
        UserPaths.home(host);
        assertEquals("选择训练计划", host.textOf("mode"));

        choose("English");
        assertEquals("Help us translate", host.textOf("help_translate_tv"));
        host.back();
        assertTrue(host.top() instanceof FitnessSettingsActivity);
        assertEquals("Language", host.textOf("tv_language"));
        host.back();
        assertEquals("Choose a workout plan", host.textOf("mode"));

        choose("中文");
        assertEquals("帮助我们翻译", host.textOf("help_translate_tv"));
        host.back();
        assertEquals("语言", host.textOf("tv_language"));
        host.back();
        assertEquals("选择训练计划", host.textOf("mode"));
    }

    @Test
    public void aHomeOpenedByALinkDoesNotOpenItAgainInTheNewLanguage() {
        UserPaths.home(host);
        host.open("mida://activity?className=WebActivity&url=http%3A%2F%2Fpage.example%2F&title=Hello");
        host.back();
        choose("English");
        host.back();
        // The second back leaves the settings, so the top must be the home in English, not the
        // linked web page opened again.
        host.back();
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("Choose a workout plan", host.textOf("mode"));
    }

    @Test
    public void choosingTheLanguageInUseChangesNothing() {
        // The screen is started on its own, with no home below it, so a finish shows as
        // isFinishing and a recreate shows as a different top instance.
        Activity screen = host.start(new Intent(host.app, SwitchLanguageActivity.class));
        host.tap("中文");
        assertSame(screen, host.top());
        assertFalse(screen.isFinishing());
        assertEquals("帮助我们翻译", host.textOf("help_translate_tv"));
    }
}
