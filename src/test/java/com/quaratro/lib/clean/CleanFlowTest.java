package com.quaratro.lib.clean;

import static com.quaratro.lib.clean.CleanLinks.open;
import static com.quaratro.lib.clean.CleanLinks.put;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.AnimationHandler;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.ui.activity.MainActivity;
import com.quaratro.lib.clean.utils.ExtensionUtilsKt;
import com.quaratro.lib.clean.view.BubbleView;
import com.quaratro.lib.clean.view.PowerSavingView;
import com.quaratro.lib.clean.view.ScanLoadingView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Each cleaner screen from its mida://pushclean link, with no ad config to be had: the ads these
 * screens ask for fail, and the flow goes on to the finish page all the same.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanFlowTest {

    /**
     * Upper bound in ms for each waitFor poll.
     */
    private static final long SCAN = 30_000;

    @Rule
    public final AppHost host = new AppHost();

    private boolean shows(Class<?> screen, String id) {
        // True once the top screen has the given class and holds a view with that id name, which
        // marks its scan or page as ready.
        return host.waitFor(() -> screen.isInstance(host.top()) && host.find(id) != null, SCAN);
    }

    /** Type 4: one row per app folder, counting only its log and cache files; unticked rows stay. */
    @Test
    public void junkScanListsAppJunkAndCleansTheTickedApps() {
        // Traced: app a counts its 3000-byte cache and 2000-byte log, 5000 bytes (5.00KB), and
        // skips its 5000-byte data file. App b counts 1000, so the total is 6000, shown as 6.00KB.
        File aCache = put("Android/data/com.example.a/cache/a.bin", 3000);
        File aLog = put("Android/data/com.example.a/files/log/x.txt", 2000);
        File aData = put("Android/data/com.example.a/files/data.bin", 5000);
        File bCache = put("Android/data/com.example.b/cache/b.bin", 1000);
        open(host, "mida://pushclean?type=4");
        assertTrue(host.top() instanceof CleanActivity);
        assertTrue(shows(CleanActivity.class, "tv_clean"));
        assertEquals("6.00KB", host.textOf("tv_scan_size") + host.textOf("tv_scan_size_unit"));
        assertEquals("com.example.a", host.textOf("tv_name"));
        assertEquals("5.00KB", host.textOf("tv_size"));
        // Index 2 picks the second matching view, which is b's row.
        assertEquals("1.00KB", AppHost.text(host.find("tv_size", 2)));

        // Unticking b's row drops the total to a's 5000 bytes.
        host.tap("checkbox", 2);
        assertTrue(host.waitFor(() -> "5.00".equals(host.textOf("tv_scan_size")), SCAN));
        host.tap("tv_clean");
        // a's cache and log both going shows that the ticked row was cleaned.
        assertTrue(host.waitFor(() -> !aCache.exists() && !aLog.exists(), SCAN));
        assertTrue(shows(CleanFinishActivity.class, "tv_clean_title"));
        assertEquals("已清理5.00KB垃圾", host.textOf("tv_clean_title"));
        // a's data file and the unticked b stay.
        assertTrue(aData.exists() && bCache.exists());

        // Back on the finish page closes the cleaning screen; the scan runs anew over what is left.
        host.back();
        assertTrue(shows(CleanActivity.class, "tv_clean"));
        // The rescan finds only b's 1000 bytes.
        assertEquals("1.00KB", host.textOf("tv_scan_size") + host.textOf("tv_scan_size_unit"));
    }

    /** Type 4: an app whose package name holds "log" still counts only its caches and logs. */
    @Test
    public void junkScanOfAnAppNamedLikeALogCountsOnlyItsJunk() {
        // The package name contains log, so a test on the whole path for log would count data.bin
        // too; the expected 1.00KB is the cache alone.
        File cache = put("Android/data/com.example.blog/cache/a.bin", 1000);
        File data = put("Android/data/com.example.blog/files/data.bin", 5000);
        open(host, "mida://pushclean?type=4");
        assertTrue(shows(CleanActivity.class, "tv_clean"));
        assertEquals("1.00KB", host.textOf("tv_size"));
        host.tap("tv_clean");
        assertTrue(host.waitFor(() -> !cache.exists(), SCAN));
        assertTrue(data.exists());
    }

    /** Type 4: a refused storage permission is not asked for again at once. */
    @Test
    public void junkScanTakesARefusedPermission() {
        open(host, "mida://pushclean?type=4");
        Activity screen = host.top();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Denies the permission and has the rationale shown, so the fragment sees a user who has
        // refused it.
        shadowOf(host.app).denyPermissions(storage);
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        // Keeps the last request, then feeds the fragment a denial directly, so the assertion can
        // tell whether a new request followed.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.clean_fragment)
                .onRequestPermissionsResult(134, new String[] {storage}, new int[] {PackageManager.PERMISSION_DENIED});
        // The same request object means nothing was asked again after the denial.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
    }

    /** Type 6: the deep clean screen runs the same scan through its own fragment. */
    @Test
    public void deepScanCleansTheAppJunkItListed() {
        // Only the 2000-byte cache counts, so the row shows 2.00KB.
        File cache = put("Android/data/com.example.a/cache/a.bin", 2000);
        File data = put("Android/data/com.example.a/files/data.bin", 5000);
        open(host, "mida://pushclean?type=6");
        assertTrue(host.top() instanceof CleanRomActivity);
        assertTrue(shows(CleanRomActivity.class, "tv_clean"));
        assertEquals("放心清理", host.textOf("tv_scan_path"));
        assertEquals("2.00KB", host.textOf("tv_size"));
        host.tap("tv_clean");
        assertTrue(host.waitFor(() -> !cache.exists(), SCAN));
        assertTrue(shows(CleanFinishActivity.class, "tv_clean_title"));
        assertEquals("已清理2.00KB垃圾", host.textOf("tv_clean_title"));
        assertTrue(data.exists());
    }

    /**
     * Type 8: the hub shows the WeChat junk over 10 MB and the memory in use; each tile opens its
     * screen, and after a memory boost the gauge keeps the figure of the boost.
     */
    @Test
    public void storageHubShowsJunkAndMemoryAndOpensItsTiles() {
        // 11,000,000 bytes is 11.00MB in units of 1000, above the 10 MB the hub needs before it
        // shows the size.
        put("Tencent/MicroMsg/xlog/big.xlog", 11_000_000);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 8 GB total with 2 GB free: (8 − 2) / 8 = 75% in use, the figure the gauge must show
        // after the boost.
        memory.totalMem = 8_000_000_000L;
        memory.availMem = 2_000_000_000L;
        // Set on the ActivityManager shadow before the hub opens, so the hub reads these figures.
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        open(host, "mida://pushclean?type=8");
        assertTrue(host.top() instanceof CleanStorageActivity);
        // The pattern allows the unit with or without a space before the trailing text.
        assertTrue(host.waitFor(() -> host.textOf("tv_wechat_size").matches("11\\.00MB ?待清理"), SCAN));
        assertEquals("点击加速", host.textOf("tv_memory_speed"));

        // Each tile opens its screen on top; Back returns to the hub before the next tile is
        // tapped.
        host.tap("view_wechat");
        assertTrue(host.top() instanceof CleanWechatActivity);
        host.back();
        host.tap("view_short_video");
        assertTrue(host.top() instanceof CleanShortActivity);
        host.back();
        host.tap("view_storage");
        assertTrue(host.top() instanceof CleanRomActivity);
        host.back();
        // anim_bg starts the memory boost, which ends on the finish page.
        host.tap("anim_bg");
        assertTrue(shows(CleanFinishActivity.class, "tv_clean_title"));
        host.back();
        assertTrue(shows(CleanStorageActivity.class, "tv_memory_progress"));
        assertEquals("75%", host.textOf("tv_memory_progress"));
    }

    /** Type 8: back from a tile while the hub still counts, the new count holds the tap till its end. */
    @Test
    public void storageHubRecountHoldsTheTapTillItsEnd() {
        // The animations move with the app's clock only, not to their end at each settle.
        ShadowChoreographer.setPaused(true);
        open(host, "mida://pushclean?type=8");
        // At 2.5 s the hub is still counting when the tile is opened.
        host.advance(2_500);
        host.tap("view_wechat");
        host.back();
        // 3.5 s after the return, the count restarted on return has not ended, so anim_bg still
        // refuses taps.
        host.advance(3_500);
        assertFalse(host.find("anim_bg").isEnabled());
    }

    /** Type 2: a memory animation closed before its count ends stops its fans. */
    @Test
    public void memoryCleaningClosedStopsItsFans() {
        // The screen takes its link from the url extra.
        Intent link = new Intent(host.app, CleaningActivity.class).putExtra("url", "mida://pushclean?type=2&size=2.5&sizeUnit=GB");
        // Created and destroyed at once, before any count could end; the fan view is kept so it
        // can be watched.
        View fan = Robolectric.buildActivity(CleaningActivity.class, link).create().destroy().get().findViewById(R.id.img_fan_bg);
        float turned = fan.getRotation();
        host.advance(100);
        // An unchanged rotation over 100 ms means the fan's animation stopped on destroy.
        assertEquals(turned, fan.getRotation(), 0f);
    }

    /**
     * The cleaning screen's views: resized, the bubbles keep one loop (4 to 8 of them every 3 s);
     * out of their window, the bubbles and the loading circle stop.
     */
    @Test
    public void cleaningScreenViewsKeepOneBubbleLoopAndStopOutOfTheirWindow() throws Exception {
        // setup takes the screen through create, start and resume.
        CleaningActivity screen = Robolectric.buildActivity(CleaningActivity.class).setup().get();
        BubbleView bubbles = screen.findViewById(R.id.bubble_view);
        int before = bubbles(bubbles);
        long start = SystemClock.uptimeMillis();
        // Two layouts with different heights count as a resize; the check below bounds the bubbles
        // to what one loop can add.
        bubbles.layout(0, 0, 300, 400);
        bubbles.layout(0, 0, 300, 500);
        host.advance(29_000);
        // Bound traced: at most 8 bubbles per started 3 s period. If 29,000 ms passed, 29,000 /
        // 3,000 = 9 in integer division, so the limit is 8 × (1 + 9) = 80.
        assertTrue(bubbles(bubbles) - before <= 8 * (1 + (SystemClock.uptimeMillis() - start) / 3_000));
        ((ViewGroup) bubbles.getParent()).removeView(bubbles);
        // Once removed from its window, the view must add no bubbles.
        int left = bubbles(bubbles);
        host.advance(6_000);
        assertEquals(left, bubbles(bubbles));
        // Counts the running animators before the loading view is attached and detached; the same
        // count afterwards means its animation stopped when it left the window.
        int running = AnimationHandler.getAnimationCount();
        ScanLoadingView loading = new ScanLoadingView(screen);
        ViewGroup content = screen.findViewById(android.R.id.content);
        content.addView(loading);
        content.removeView(loading);
        assertEquals(running, AnimationHandler.getAnimationCount());
    }

    private static int bubbles(BubbleView view) throws ReflectiveOperationException {
        // bubbleList is private, so it is read by reflection; renaming it makes this helper throw
        // NoSuchFieldException.
        Field list = BubbleView.class.getDeclaredField("bubbleList");
        list.setAccessible(true);
        return ((List<?>) list.get(view)).size();
    }

    /** Type 5: the boost's view, given a second size, carries its one icon chain on: it finishes once. */
    @Test
    public void memoryBoostViewResizedFinishesOnce() {
        // Built outside any screen, with the application as its context.
        PowerSavingView view = new PowerSavingView(host.app);
        // A one-element array, so the lambda can count into it.
        int[] finished = {0};
        view.setListener(() -> finished[0]++);
        // Passes one ApplicationInfo, this app's own, in a mutable list.
        view.setApplicationInfos(new ArrayList<>(List.of(host.app.getApplicationInfo())));
        view.layout(0, 0, 300, 400);
        // A second layout with a new height must not start a second chain, or finished would reach
        // 2.
        view.layout(0, 0, 300, 500);
        host.advance(2_000);
        assertEquals(1, finished[0]);
    }

    /** Type 5: the boost stops the apps in the background, then reports 50 to 100 MB freed. */
    @Test
    public void memoryBoostStopsBackgroundAppsAndReportsTheMemoryFreed() {
        open(host, "mida://pushclean?type=5");
        assertTrue(shows(CleanFinishActivity.class, "tv_clean_title"));
        // Keeps only the digits of the title; a title in another form leaves the string whole, and
        // parseInt throws.
        String freed = host.textOf("tv_clean_title").replaceAll("已清理(\\d+)MB垃圾", "$1");
        assertTrue(freed, Integer.parseInt(freed) >= 50 && Integer.parseInt(freed) <= 100);
        ActivityManager am = (ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow records the package the boost stopped in the background, expected to be the
        // app's own.
        assertTrue(host.waitFor(() -> host.app.getPackageName().equals(shadowOf(am).getBackgroundPackage()), SCAN));
    }

    /** Type 3: caches, moments and logs are sized apart; only the ticked kinds are deleted. */
    @Test
    public void wechatCleanSizesEachKindAndDeletesTheTickedKinds() {
        // Traced: Handler's 3000 bytes count as cache (3.00KB) and sns_ad_landingpages' 1000 as
        // moments (1.00KB). The xlog's 2000 plus the tbslog's 500 count as logs (2.50KB), and chat
        // is not counted, so the total is 6500 bytes, 6.50KB.
        File cache = put("Tencent/MicroMsg/Handler/h.bin", 3000);
        File moments = put("Tencent/MicroMsg/sns_ad_landingpages/s.jpg", 1000);
        File log = put("Tencent/MicroMsg/xlog/l.xlog", 2000);
        File browserLog = put("Android/data/com.tencent.mm/files/tbslog/t.log", 500);
        File chat = put("Tencent/MicroMsg/chat/c.bin", 1000);
        open(host, "mida://pushclean?type=3");
        assertTrue(host.waitFor(() -> host.find("tv_clean").isEnabled(), SCAN));
        assertEquals("3.00KB", host.textOf("tv_cache"));
        assertEquals("1.00KB", host.textOf("tv_circle_cache"));
        assertEquals("2.50KB", host.textOf("tv_log"));
        assertEquals("6.50KB", host.textOf("tv_all"));

        // Unticking view_other_cache drops the logs' 2500 bytes: 6500 − 2500 = 4000.
        host.tap("view_other_cache");
        assertTrue(host.waitFor(() -> "4.00KB".equals(host.textOf("tv_all")), SCAN));
        host.tap("tv_clean");
        assertTrue(host.waitFor(() -> !cache.exists() && !moments.exists(), SCAN));
        assertTrue(shows(CleanFinishActivity.class, "tv_clean_title"));
        assertEquals("已清理4.00KB垃圾", host.textOf("tv_clean_title"));
        // The logs and the uncounted chat file remain.
        assertTrue(log.exists() && browserLog.exists() && chat.exists());
        host.back();
        // Back from the finish page leads to the home screen, not to the scan screen.
        assertTrue(host.top() instanceof MainActivity);
    }

    /**
     * Type 7: the apps' caches, their video caches and the camera videos with the apps' names are
     * sized apart; unticked groups and videos stay.
     */
    @Test
    public void shortVideoCleanDeletesTheTickedCachesAndVideos() {
        // Traced: 3000 bytes of cache and 2000 of video cache. Of the camera videos, only the two
        // 1500- and 2500-byte ones count, giving 4000. The total is 9000 bytes, 9.00KB.
        File cache = put("Android/data/com.ss.android.ugc.aweme/cache/c.bin", 3000);
        File videoCache = put("Android/data/com.smile.gifmaker/files/v.bin", 2000);
        File ticked = put("DCIM/Camera/52123456789012345678901234567890.mp4", 1500);
        File unticked = put("DCIM/Camera/0123456789abcdef0123456789abcdef.mp4", 2500);
        File ownVideo = put("DCIM/Camera/VID_20240101_120000.mp4", 4000);
        File notDigits = put("DCIM/Camera/52abcdefghijklmnopqrstuvwxyz1234.mp4", 4000);
        open(host, "mida://pushclean?type=7");
        assertTrue(host.waitFor(() -> host.find("check_all").isSelected(), SCAN));
        assertEquals("9.00KB", host.textOf("size") + host.textOf("size_unit"));
        assertEquals("3.00KB", host.textOf("cache_size"));
        assertEquals("2.00KB", host.textOf("cache_video_size"));
        assertEquals("4.00KB", host.textOf("video_size"));

        // Opens the video list; tapping the row shown as 2.50KB unticks that video: 9000 − 2500 =
        // 6500.
        host.tap("view_short_file");
        host.tap("2.50KB");
        assertTrue(host.waitFor(() -> "立即清理6.50KB".equals(host.textOf("button_clean")), SCAN));
        // Unticking the video caches takes off another 2000, leaving 4500.
        host.tap("cache_video_checkbox");
        assertTrue(host.waitFor(() -> "立即清理4.50KB".equals(host.textOf("button_clean")), SCAN));
        host.tap("button_clean");
        assertTrue(host.waitFor(() -> !cache.exists() && !ticked.exists(), SCAN));
        assertTrue(shows(CleanFinishActivity.class, "tv_clean_title"));
        assertEquals("已清理4.50KB垃圾", host.textOf("tv_clean_title"));
        assertTrue(videoCache.exists() && unticked.exists() && ownVideo.exists() && notDigits.exists());
    }

    /** Type 7: a recreated screen (a turn of the phone) keeps its scan and ticks, and scans nothing anew. */
    @Test
    public void shortVideoScreenKeepsItsScanAndTicksWhenRecreated() {
        File cache = put("Android/data/com.ss.android.ugc.aweme/cache/c.bin", 3000);
        File video = put("DCIM/Camera/0123456789abcdef0123456789abcdef.mp4", 2500);
        open(host, "mida://pushclean?type=7");
        assertTrue(host.waitFor(() -> host.find("check_all").isSelected(), SCAN));
        // Unticking the caches leaves only the 2500-byte video ticked.
        host.tap("cache_checkbox");
        assertTrue(host.waitFor(() -> "立即清理2.50KB".equals(host.textOf("button_clean")), SCAN));
        // Added after the scan; a fresh scan on recreate would show 4.00KB instead of 3.00KB.
        put("Android/data/com.ss.android.ugc.aweme/cache/new.bin", 1000);
        // Rebuilds the activity as a configuration change would.
        host.top().recreate();
        host.settle();
        assertEquals("3.00KB", host.textOf("cache_size"));
        assertEquals("立即清理2.50KB", host.textOf("button_clean"));
        assertFalse(host.find("cache_checkbox").isSelected());
        host.tap("button_clean");
        assertTrue(host.waitFor(() -> !video.exists(), SCAN));
        // The cache stays because it was unticked before the recreate.
        assertTrue(cache.exists());
    }

    /** Type 9: the scan pages through the apps, then the optimisation, which Back can't stop. */
    @Test
    public void virusScanOptimisesThenFinishes() {
        open(host, "mida://pushclean?type=9&num=3");
        assertTrue(host.top() instanceof CleanVirusActivity);
        assertTrue(host.waitFor(() -> host.find("app_icon_iv") != null, SCAN));
        // 5 s of app time takes the scan through its pages to the optimisation screen.
        host.advance(5_000);
        assertTrue(host.top() instanceof CleanVirusOptimizeActivity);
        // Back is ignored here, so the same screen stays on top.
        host.back();
        assertTrue(host.top() instanceof CleanVirusOptimizeActivity);
        // 13 s more lets the optimisation end.
        host.advance(13_000);
        assertTrue(shows(CleanFinishActivity.class, "tv_clean_title"));
        assertEquals("杀毒完成", host.textOf("tv_title"));
        assertEquals("已优化", host.textOf("tv_clean_title"));
    }

    /** The sizes the scans show: units of 1000 bytes, two decimals, the next unit from 1000 up. */
    @Test
    public void sizesTakeTheNextUnitAtEachThousand() {
        // 999 bytes stays in B; 1000 is where KB begins, since each step is 1000.
        assertArrayEquals(new String[] {"999.00", "B"}, ExtensionUtilsKt.byteToFitSizeForStorageArray(999L));
        assertArrayEquals(new String[] {"1.00", "KB"}, ExtensionUtilsKt.byteToFitSizeForStorageArray(1000L));
        assertArrayEquals(new String[] {"1.50", "MB"}, ExtensionUtilsKt.byteToFitSizeForStorageArray(1_500_000L));
        assertArrayEquals(new String[] {"2.00", "GB"}, ExtensionUtilsKt.byteToFitSizeForStorageArray(2_000_000_000L));
        // A negative count gives 0 with unit B.
        assertArrayEquals(new String[] {"0", "B"}, ExtensionUtilsKt.byteToFitSizeForStorageArray(-1L));
        // The string form joins number and unit: 2500 bytes is 2.50KB.
        assertEquals("2.50KB", ExtensionUtilsKt.byteToFitSizeForStorage(2500L));
    }
}
