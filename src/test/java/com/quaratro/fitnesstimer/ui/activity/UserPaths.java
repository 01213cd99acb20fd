/*
 * Shared steps that the activity tests replay through AppHost: launching and agreeing to the
 * policy, opening the drawer, building and playing a one-action plan, and reading the text offered
 * to the last started chooser.
 */
package com.quaratro.fitnesstimer.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.quaratro.fitnesstimer.AppHost;

/**
 * The ways a user reaches the screens of the language, web, feedback and share tests, for their
 * tests: each step taps what a person taps.
 */
public final class UserPaths {

    private UserPaths() {
    }

    /** The app from its launcher icon, with the privacy policy agreed. */
    public static void home(AppHost host) {
        host.launch();
        // Every path after this one expects the home, so the policy prompt is dismissed first.
        host.tap("tv_agree");
    }

    /** Opens the home's drawer from its toolbar button, unless it shows, and taps the item. */
    public static void drawer(AppHost host, String item) {
        // A person first looks at the home: a drawer left closing behind another screen has closed.
        host.advance(500);
        if (host.find(item) == null) {
            Toolbar toolbar = (Toolbar) host.find("main_toolbar");
            // tap takes the navigation button's content description as its key, and the wait after
            // it lets the drawer slide open before the item is looked up.
            host.tap(String.valueOf(toolbar.getNavigationContentDescription()));
            host.advance(1000);
        }
        host.tap(item);
    }

    /** From the home: a new plan of one action of one loop, chosen, then played to its finish screen. */
    public static void playPlanToTheEnd(AppHost host) {
        host.tap("start");
        host.tap("tv_add");
        host.type("edit_project_name", "Morning");
        host.tap("tv_add_action");
        host.tap("action_item");
        host.tap("tv_action_cycle");
        host.tap("1");
        host.tap("tv_ok");
        host.tap("tv_ok");
        host.tap("tv_save");
        host.tap("project_item");
        host.tap("img_play");
        // Fifteen seconds of clock carry the single action through its one loop to the finish
        // screen.
        host.advance(15000);
    }

    /** The text the last start offered to the system's share chooser, or null if none. */
    public static String sharedText(AppHost host) {
        Intent chooser = shadowOf(host.app).peekNextStartedActivity();
        // Anything but a chooser, including no start at all, gives null. peekNextStartedActivity
        // leaves the intent queued, so a later check can still see it.
        if (chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            return null;
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only a plain-text ACTION_SEND wrapped in the chooser counts; any other wrapped intent
        // gives null.
        return Intent.ACTION_SEND.equals(send.getAction()) && "text/plain".equals(send.getType())
                ? send.getStringExtra(Intent.EXTRA_TEXT) : null;
    }
}
