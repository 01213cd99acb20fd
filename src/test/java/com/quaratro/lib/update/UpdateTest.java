/*
 * Robolectric tests of the in-app update flow: once the user agrees to the policy on the home
 * screen, the app asks an upgrade endpoint for a newer version and shows an update dialog. The
 * dialog downloads the apk into the external Downloads files directory and then offers an
 * ACTION_VIEW install intent. AppHost drives the app by view names and text. The class-rule server
 * answers by default. Tests that need another upgrade answer start their own StubServer, point the
 * "mida.server" system property at it, and restore it in finally. Every wait goes through
 * closingAds because the home's insert ad can cover the dialog.
 */
package com.quaratro.lib.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;

import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.StandInServer;
import com.quaratro.lib.config.AdsHost;
import com.quaratro.fitnesstimer.ui.activity.UserPaths;
import com.quaratro.lib.download.InstallImplActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Install intents are checked against this standard apk MIME type.
     */
    private static final String APK = "application/vnd.android.package-archive";
    /**
     * Compared to toast text exactly, so it has to match the string the app shows when nothing
     * newer is found.
     */
    private static final String LATEST = "您安装的已经是最新版本";
    /**
     * Shared by every test in the class; its base() is the value "mida.server" is put back to
     * after a test swaps it.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();
    @Rule
    public final AppHost host = new AppHost();

    private Activity launch() {
        return host.launch();
    }

    /**
     * Sets both the int and the long version code on Robolectric's mutable PackageInfo, so the
     * check compares against code whichever one it reads. For example, 2 matches the served
     * version 2, so noNewerVersionSaysSo gets no offer.
     */
    private void installedVersion(int code) {
        PackageInfo info = shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName());
        info.versionCode = code;
        info.setLongVersionCode(code);
    }

    /**
     * The file name matches the last segment of the served download url, so this is where a
     * finished download is looked for.
     */
    private File apk() {
        return new File(host.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "fitnesstimer_2.apk");
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks exactly one
     * install offer. A content Uri is required rather than a file one.
     */
    private void assertInstallOffered() {
        Intent install = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    /** Waits for the condition, closing the home's insert ad (served with the config) if it comes over the update. */
    private boolean closingAds(BooleanSupplier condition) {
        // Polls for up to 20000 ms and taps ad_close before each check, so an ad that appears
        // partway through the wait cannot hide the dialog for good.
        return host.waitFor(() -> {
            host.tap("ad_close");
            return condition.getAsBoolean();
        }, 20000);
    }

    private boolean updateOffered() {
        return closingAds(() -> host.find("update_button") != null);
    }

    /** A new user agrees to the policy, is offered version 2 and downloads it. */
    private void agreeAndDownload() {
        launch();
        host.tap("tv_agree");
        assertTrue(updateOffered());
        host.tap("update_button");
        // Download is complete once the progress view's text turns into the install label.
        assertTrue(closingAds(() -> "立即安装".equals(host.textOf("update_progress"))));
    }

    @Test
    public void afterAgreeingTheNewVersionIsOfferedDownloadedAndInstalled() {
        agreeAndDownload();
        assertEquals("发现新版本 2.0", host.textOf("update_title"));
        // The default served version is not forced, unlike
        // onlyAPublishedNewerVersionIsOfferedAndAForcedOneStays, where this view is absent.
        assertNotNull("not forced", host.find("update_cancel"));
        assertInstallOffered();
        assertTrue(apk().length() > 0);

        // The finish notification installs it too.
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Assumes the download's finish notification is the first one posted.
        Notification done = shadowOf(manager).getAllNotifications().get(0);
        // Reads the intent held by the notification's PendingIntent without sending it.
        Intent fromNotification = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(InstallImplActivity.class.getName(), fromNotification.getComponent().getClassName());
        // Starting that intent must yield a second install offer and must not leave
        // InstallImplActivity on top.
        host.start(fromNotification);
        assertInstallOffered();
        assertFalse(host.top() instanceof InstallImplActivity);
    }

    @Test
    public void noNewerVersionSaysSo() {
        installedVersion(2);
        launch();
        host.tap("tv_agree");
        assertTrue(host.waitFor(() -> LATEST.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertNull("no offer, under the home's insert ad either", AdsHost.shown(R.id.update_button));
    }

    @Test
    public void aDownloadedVersionIsOfferedForInstallUntilItsFileChanges() throws IOException {
        agreeAndDownload();
        // Cancelling closes the dialog but leaves the downloaded file in place.
        host.tap("update_cancel");
        // The next look for an update, as at the next start.
        UpdateManager.Companion.getInstance().update(host.top(), true, true);
        // update_install instead of update_button shows the existing file was recognised.
        assertTrue("found under the key it was stored by", closingAds(() -> host.find("update_install") != null));
        host.tap("update_install");
        assertInstallOffered();
        host.tap("update_cancel");

        // One byte replaces the download, so its length and content no longer match and the dialog
        // goes back to offering a download.
        Files.write(apk().toPath(), new byte[]{1});
        UpdateManager.Companion.getInstance().update(host.top(), true, true);
        assertTrue("a changed file is downloaded again", updateOffered());
    }

    @Test
    public void onlyAPublishedNewerVersionIsOfferedAndAForcedOneStays() throws IOException {
        StubServer vendor = StubServer.start(0);
        // A one-element array lets the route lambda read a value the test changes between checks,
        // since a lambda can only capture effectively final locals.
        String[] release = new String[1];
        // Echoes the request's package parameter and splices release[0] into the data. The url
        // still points at the class-rule server's apk.
        vendor.route("api.vendor.example", "v2/app/upgrade", request -> StubServer.Response.json(
                "{\"status\":200,\"info\":\"ok\",\"data\":{\"namespace\":\"fitnesstimer\",\"packageName\":\""
                        + request.param("package") + "\"," + release[0] + ",\"desc\":\"d\",\"url\":\""
                        + server.base() + "/api.vendor.example/apk/fitnesstimer_2.apk\",\"md5\":\"0\"}}"));
        System.setProperty("mida.server", vendor.base());
        try {
            // Installed 5 against served 5: the same version gives the first toast and no dialog.
            installedVersion(5);
            release[0] = "\"versionCode\":\"5\",\"status\":\"1\",\"force\":\"0\"";
            launch();
            host.tap("tv_agree");
            assertTrue("same version", host.waitFor(() -> ShadowToast.shownToastCount() == 1, 20000));

            // A newer code whose status is "0" is still answered with the LATEST toast, which
            // makes the count 2.
            release[0] = "\"versionCode\":\"6\",\"status\":\"0\",\"force\":\"0\"";
            UpdateManager.Companion.getInstance().update(host.top(), true, true);
            assertTrue("not published", host.waitFor(() -> ShadowToast.shownToastCount() == 2, 20000));
            assertEquals(LATEST, ShadowToast.getTextOfLatestToast());

            // Published and forced: the dialog has no cancel, and back does not dismiss it.
            release[0] = "\"versionCode\":\"6\",\"status\":\"1\",\"force\":\"1\"";
            UpdateManager.Companion.getInstance().update(host.top(), true, true);
            assertTrue(updateOffered());
            assertNull("forced: no cancel", host.find("update_cancel"));
            host.back();
            assertNotNull("forced: back keeps it", host.find("update_button"));
            // find returns null for update_cancel even though the view is in the dialog, because
            // it is GONE.
            assertEquals(View.GONE, host.dialog().findViewById(R.id.update_cancel).getVisibility());
        } finally {
            // Restored even when an assertion fails, so later tests reach the class-rule server
            // again.
            System.setProperty("mida.server", server.base());
            vendor.stop();
        }
    }

    @Test
    public void aFailedDownloadCanBeTriedAgain() throws IOException {
        StubServer vendor = StubServer.start(0);
        // The download url uses local port 1, which the download is expected to fail to reach.
        vendor.route("api.vendor.example", "v2/app/upgrade", request -> StubServer.Response.json(
                "{\"status\":200,\"data\":{\"namespace\":\"fitnesstimer\",\"versionCode\":\"2\",\"status\":\"1\","
                        + "\"force\":\"1\",\"desc\":\"d\",\"url\":\"http://127.0.0.1:1/fitnesstimer_2.apk\",\"md5\":\"0\"}}"));
        System.setProperty("mida.server", vendor.base());
        try {
            launch();
            host.tap("tv_agree");
            assertTrue(updateOffered());
            host.tap("update_button");
            // A failure puts the failure text on the button itself.
            assertTrue(closingAds(() -> "下载失败".equals(host.textOf("update_button"))));
            assertTrue("the forced offer can be tried again", host.find("update_button").isEnabled());
        } finally {
            System.setProperty("mida.server", server.base());
            vendor.stop();
        }
    }

    @Test
    public void noOfferOverAFinishingActivity() {
        // The activity is finished before the dialog is built, so show() has to detect this and
        // stay hidden.
        Activity activity = host.start(new Intent(host.app, androidx.appcompat.app.AppCompatActivity.class));
        activity.finish();
        UpdateDialog dialog = new UpdateDialog(activity, "fitnesstimer_2", new UpdateBean("fitnesstimer", "p", "u", "2", "d",
                "0", null, "1", null, null, false), new UpdateDialog.OnClickListener() {
            public void onClickCancel() {}
            public void onClickDownload() {}
        });
        dialog.show();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theHomeRecreatedInANewLanguageDoesNotLookAgain() throws IOException {
        StubServer vendor = StubServer.start(0);
        AtomicInteger asked = new AtomicInteger();
        // Counts every upgrade request. A 404 status in the body leads to the LATEST toast.
        vendor.route("api.vendor.example", "v2/app/upgrade", request -> {
            asked.incrementAndGet();
            return StubServer.Response.json("{\"status\":404}");
        });
        System.setProperty("mida.server", vendor.base());
        try {
            launch();
            host.tap("tv_agree");
            assertTrue(host.waitFor(() -> LATEST.equals(ShadowToast.getTextOfLatestToast()), 20000));
            // The insert ad is waited for and closed so the drawer can be reached.
            assertTrue(host.waitFor(() -> AdsHost.insert("add_home_insert") != null, AdsHost.WAIT));
            host.tap("ad_close");
            // Switching the language recreates the home. The two backs leave the language and
            // settings screens.
            UserPaths.drawer(host, "drawer_settings");
            host.tap("tv_language");
            host.tap("English");
            host.back();
            host.back();
            assertEquals("Choose a workout plan", host.textOf("mode"));
            // Waits 2000 ms for a second request; false means the wait timed out with only one.
            assertFalse("asked once", host.waitFor(() -> asked.get() > 1, 2000));
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            System.setProperty("mida.server", server.base());
            vendor.stop();
        }
    }
}
