/*
 * Shared steps for the ads tests: start the app from the launcher or a link and agree to the
 * policy, then wait for the served config. Other helpers find dialogs and their views among those
 * Robolectric has shown. The lookups skip dialogs that are no longer showing, because
 * ShadowDialog's list keeps them.
 */
package com.quaratro.lib.config;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quaratro.addlib.add.online.OnlineAddDialog;
import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.R;
import com.quaratro.lib.activity.AdWebActivity;

import org.robolectric.shadows.ShadowDialog;

/** The ads tests' side of the host: the app's start, and its ad dialogs. */
public final class AdsHost {

    /**
     * Milliseconds each wait may take.
     */
    public static final long WAIT = 30000;

    private AdsHost() {
    }

    /** Starts the app (from the launcher, or from a link) and agrees to the policy if it asks. */
    public static void start(AppHost host, String link) {
        if (link == null) {
            host.launch();
        } else {
            host.open(link);
        }
        // Taps the policy agreement that a first start shows.
        host.tap("tv_agree");
    }

    /** Waits for the served config and the update offer the server also makes, and closes that offer. */
    public static void awaitConfig(AppHost host) {
        // The channel switch field being set marks the served config as loaded.
        assertTrue("config loaded", host.waitFor(() -> ConfigManager.getCommon().mi_version_channel_switch != null, WAIT));
        // If the update offer shows within the wait it is dismissed; if it never does, the full
        // wait passes before going on.
        if (host.waitFor(() -> shown(R.id.update_cancel) != null, WAIT)) {
            shown(R.id.update_cancel).performClick();
            // Lets the dismissal take effect before the caller polls for ads.
            host.settle();
        }
    }

    /** A view with this id in any dialog that shows. */
    public static View shown(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Closed dialogs are skipped, and the first match in list order wins.
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The insert dialog of the slot that shows, or null. */
    public static OnlineAddDialog insert(String method) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Matches the slot name against the method in the dialog's own data.
            if (dialog.isShowing() && dialog instanceof OnlineAddDialog
                    && method.equals(((OnlineAddDialog) dialog).getData().getMethod())) {
                return (OnlineAddDialog) dialog;
            }
        }
        return null;
    }

    /** The link the screen on top shows, when it is the ad web page. */
    public static String webPage(AppHost host) {
        // Null when the top screen is anything else, so a comparison with a link simply fails.
        return host.top() instanceof AdWebActivity ? host.top().getIntent().getStringExtra(AdWebActivity.EXTRA_URL_KEY) : null;
    }
}
