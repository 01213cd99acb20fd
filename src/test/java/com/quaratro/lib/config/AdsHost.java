package com.quaratro.lib.config;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quaratro.addlib.add.online.OnlineAddDialog;
import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.ui.activity.MainActivity;
import com.quaratro.lib.activity.AdWebActivity;
import com.quaratro.lib.config.api.ConfigRepository;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** The ads tests' side of the host: the stand-in server, the app's start, and its ad dialogs. */
public final class AdsHost {

    public static final long WAIT = 30000;

    private AdsHost() {
    }

    /** In a @BeforeClass: the server, the setting, and a config repository made anew for it. */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("mida.server", server.base());
        Field repository = ConfigRepository.class.getDeclaredField("INSTANCE");
        repository.setAccessible(true);
        repository.set(null, null);
        return server;
    }

    public static void stopServer(StubServer server) {
        System.clearProperty("mida.server");
        server.stop();
    }

    /** Starts the app (from the launcher, or from a link) and agrees to the policy if it asks. */
    public static void start(AppHost host, String link) {
        Intent intent = link == null
                ? host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(host.app, MainActivity.class);
        host.start(intent);
        host.tap("tv_agree");
    }

    /** Waits for the served config and the update offer the server also makes, and closes that offer. */
    public static void awaitConfig(AppHost host) {
        assertTrue("config loaded", host.waitFor(() -> ConfigManager.getCommon().mi_version_channel_switch != null, WAIT));
        if (host.waitFor(() -> shown(R.id.update_cancel) != null, WAIT)) {
            shown(R.id.update_cancel).performClick();
            host.settle();
        }
    }

    /** A view with this id in any dialog that shows. */
    public static View shown(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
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
            if (dialog.isShowing() && dialog instanceof OnlineAddDialog
                    && method.equals(((OnlineAddDialog) dialog).getData().getMethod())) {
                return (OnlineAddDialog) dialog;
            }
        }
        return null;
    }

    /** The link the screen on top shows, when it is the ad web page. */
    public static String webPage(AppHost host) {
        return host.top() instanceof AdWebActivity ? host.top().getIntent().getStringExtra(AdWebActivity.EXTRA_URL_KEY) : null;
    }
}
