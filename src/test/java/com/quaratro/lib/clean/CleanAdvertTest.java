package com.quaratro.lib.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.StandInServer;
import com.quaratro.lib.clean.utils.CleanAdvertForVipUtils;
import com.quaratro.lib.config.ConfigManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Optional;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * The end of each clean, with the ad config of the stand-in server: the cleaning animation, the
 * ad it asks for, and the finish page with its recommended app.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanAdvertTest {

    /**
     * Upper bound in ms for each waitFor; the config and the ads arrive from the server only after
     * a delay.
     */
    private static final long WAIT = 30_000;

    /**
     * One server for the whole class, started before the first test and shared by all of them.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // The ad config loads once the privacy policy is agreed.
        host.launch();
        host.tap("tv_agree");
        // The recommend info field is what the finish page test relies on, so its being set marks
        // the config as loaded.
        assertTrue(host.waitFor(() -> ConfigManager.getCommon().mi_add_clean_recommend_info != null, WAIT));
    }

    /**
     * Reads a TextView on the screen as a String; a missing view makes the cast result null and
     * getText throws.
     */
    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private static String text(Dialog dialog, int id) {
        return String.valueOf(((TextView) dialog.findViewById(id)).getText());
    }

    /** A dialog that the screen itself shows (its ad), if any. */
    private static Optional<Dialog> shownOver(Activity screen) {
        // A dialog's context may wrap its activity, so owner unwraps it before the identity check
        // against the screen; the first showing match wins.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && owner(d.getContext()) == screen).findFirst();
    }

    /**
     * Unwraps ContextWrappers until an Activity or a non-wrapper is reached; an Activity is itself
     * a ContextWrapper, so it has to be stopped at rather than unwrapped further.
     */
    private static Context owner(Context context) {
        return context instanceof ContextWrapper && !(context instanceof Activity)
                ? owner(((ContextWrapper) context).getBaseContext()) : context;
    }

    /** The user closes the ads and the update offer, and agrees to the privacy dialog, as they come. */
    private void closeDialogs() {
        // The || short-circuits, so each pass taps only the first of the three that is present;
        // the loop ends only when none can be tapped, settling between taps so the next dialog can
        // appear.
        while (host.tap("ad_close") || host.tap("tv_agree") || host.tap("update_cancel")) {
            host.settle();
        }
    }

    /**
     * Type 2: the memory animation counts the link's size down (2.5 GB as 2500 MB) and shows the
     * link's texts; the ad configured for it holds the flow until it is closed.
     */
    @Test
    public void memoryCleaningShowsTheLinksFiguresThenItsAdThenTheFinishPage() {
        // The %25 in the link decodes to the % sign the finish page shows.
        host.open("mida://pushclean?type=2&size=2.5&sizeUnit=GB&cleanFinishTitle=内存已释放"
                + "&cleanFinish=释放了2.5GB&cleanTitle=已清理2.5GB内存&speedDesc=手机速度提升12%25");
        Activity cleaning = host.top();
        assertTrue(cleaning instanceof CleaningActivity);
        // Waits for the ad dialog (one holding an ad_img) over the cleaning screen before its
        // views are read.
        assertTrue(host.waitFor(() -> shownOver(cleaning).map(d -> d.findViewById(R.id.ad_img) != null).orElse(false), WAIT));
        // By the time the ad shows, the count down from 2500 MB has reached 0.
        assertEquals("0", text(cleaning, R.id.tv_memory));
        assertEquals("MB内存", text(cleaning, R.id.tv_memory_unit));
        assertEquals("内存已释放", text(cleaning, R.id.tv_title));
        assertEquals("释放了2.5GB", text(cleaning, R.id.tv_desc));

        closeDialogs();
        // The flow reaches the finish page only after the dialogs are closed.
        assertTrue(host.top() instanceof CleanFinishActivity);
        assertEquals("已清理2.5GB内存", text(host.top(), R.id.tv_clean_title));
        assertEquals("手机速度提升12%", text(host.top(), R.id.tv_clean_desc));
    }

    /** The VIP flag means no ad: the cleaning screen hands on by itself. */
    @Test
    public void vipUserGetsNoAdAfterTheCleaning() {
        // The flag is saved before the link opens, so the cleaning screen sees it from its start.
        CleanAdvertForVipUtils.Companion.saveAdvertIsVip(host.app, true);
        host.open("mida://pushclean?type=1&cleanTitle=已清理");
        // No ad dialog is waited for; the finish page comes by itself.
        assertTrue(host.waitFor(() -> host.top() instanceof CleanFinishActivity, WAIT));
        // Privacy or update dialogs may still cover the page, so they are cleared before it is
        // read.
        closeDialogs();
        assertEquals("已清理", text(host.top(), R.id.tv_clean_title));
    }

    /**
     * Type 1: after the ad, the finish page shows the recommended app's page from the config; a
     * download the page starts shows the app in the download dialog and saves the package.
     */
    @Test
    public void finishPageShowsTheRecommendedAppAndDownloadsIt() throws Exception {
        host.open("mida://pushclean?type=1&cleanTitle=已清理1.2GB垃圾");
        // The lambda calls host.top() again at each poll, so it follows whichever screen is on
        // top.
        assertTrue(host.waitFor(() -> shownOver(host.top()).isPresent(), WAIT));
        closeDialogs();
        Activity finish = host.top();
        assertTrue(finish instanceof CleanFinishActivity);
        WebView web = finish.findViewById(R.id.view_web);
        assertTrue(web.isShown());
        // The recommended page's address comes from the served config, under the server's base.
        assertEquals(server.base() + "/app.recommend.example/page", shadowOf(web).getLastLoadedUrl());

        String apk = server.base() + "/app.recommend.example/app.apk";
        // Fires the WebView's download listener as the page would, with the APK MIME type and a
        // length of 0.
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
        // The download is done once its dialog has been shown and closed again; downloadDialog
        // still finds it then, because the shadow list keeps closed dialogs.
        assertTrue(host.waitFor(() -> downloadDialog() != null && !downloadDialog().isShowing(), WAIT));
        assertEquals("计步助手", text(downloadDialog(), R.id.tv_name));
        assertEquals("下载进度100%", text(downloadDialog(), R.id.update_progress));
        // The package lands in the app's external Downloads folder, and it must be the only file
        // there.
        File[] saved = host.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, saved.length);
        // An APK is a zip archive, whose bytes begin with 'P'.
        assertEquals('P', Files.readAllBytes(saved[0].toPath())[0]);
    }

    private static Dialog downloadDialog() {
        // Returns any DownloadDialog ever shown, whether still showing or not, or null.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DownloadDialog).findFirst().orElse(null);
    }
}
