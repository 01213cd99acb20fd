package com.quaratro.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import com.prisatra.sdk.gamesdk.GameActivity;
import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.StandInServer;
import com.quaratro.fitnesstimer.data.Constants;
import com.quaratro.fitnesstimer.ui.activity.AboutUsActivity;
import com.quaratro.fitnesstimer.ui.activity.MainActivity;
import com.quaratro.lib.activity.AdWebActivity;
import com.quaratro.lib.clean.CleanActivity;
import com.quaratro.lib.clean.CleanMemoryActivity;
import com.quaratro.lib.clean.CleanRomActivity;
import com.quaratro.lib.clean.CleanShortActivity;
import com.quaratro.lib.clean.CleanStorageActivity;
import com.quaratro.lib.clean.CleanVirusActivity;
import com.quaratro.lib.clean.CleanWechatActivity;
import com.quaratro.lib.clean.CleaningActivity;
import com.quaratro.lib.config.ConfigManager;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;



@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {

    private static final String PKG = "com.quaratro.fitnesstimer";
    @ClassRule
    public static final StandInServer server = new StandInServer();
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Registers an activity with a market-scheme filter so market intents have a target to resolve
     * to.
     */
    @Before
    public void setUp() {
        // A store app that takes market: links, as a phone has.
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(store, market);
    }

    /** A link as Android hands it to the app: to the activity whose intent-filter takes it. */
    private Intent link(String url) {
        // First proves the manifest sends this link to MainActivity, then sets that class
        // explicitly on the intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        assertEquals(MainActivity.class.getName(),
                host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent.setClassName(host.app, MainActivity.class.getName());
    }

    /** A link that comes while the app runs: MainActivity (singleTask) gets it as a new intent. */
    private Activity open(Activity main, Intent intent) {
        // Calls onNewIntent directly, then settle lets the route run. top() returns either the
        // main screen or whatever the link opened.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        host.settle();
        return host.top();
    }

    private Activity open(Activity main, String url) {
        return open(main, link(url));
    }

    /** Closes the screen a link opened. */
    private void leave(Activity screen) {
        // Settling after finish makes host.top() return to the screen below.
        screen.finish();
        host.settle();
    }

    /**
     * Percent-encodes the JSON, so its quotes, braces and '&' survive inside one query value. For
     * example, extras "a=1&b=2" would otherwise split into separate query parameters.
     */
    private static String query(String json) {
        return Uri.encode(json);
    }

    /**
     * Returns null once nothing more was started.
     */
    private Intent started() {
        return shadowOf(host.app).getNextStartedActivity();
    }

    @Test
    public void eachLinkOpensItsTarget() {
        // Version 2 is the value UpdateTest uses to get no update offer, so no update dialog
        // covers the screens the links open.
        PackageInfo info = shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(PKG);
        info.versionCode = 2;
        info.setLongVersionCode(2);

        // A cold-start link: type 4 maps to CleanActivity, as in the screens table below.
        Activity screen = host.start(link("mida://pushclean?type=4"));
        assertTrue(screen instanceof CleanActivity);
        leave(screen);
        Activity main = host.top();
        assertTrue(main instanceof MainActivity);
        host.tap("tv_agree");
        // The advert route needs the insert ad's config, so the test waits until it has loaded.
        assertTrue("ad config loaded", host.waitFor(() -> ConfigManager.getCommon().mi_home_add_insert != null, 20000));

        // The advert route opens no screen; main stays on top and the ad shows over it.
        assertEquals(main, open(main, "mida://advert?method=add_home_insert"));
        assertTrue("the insert ad shows", host.waitFor(() -> host.find("ad_img") != null, 20000));
        host.tap("ad_close");

        // Each "key=value" string in the params array becomes a string extra, so "from=link" gives
        // from = "link".
        screen = open(main, "mida://activity?componentClass=" + AboutUsActivity.class.getName()
                + "&componentPackageName=" + PKG + "&params=" + query("[\"from=link\"]"));
        assertTrue(screen instanceof AboutUsActivity);
        assertEquals("link", screen.getIntent().getStringExtra("from"));
        leave(screen);

        // The extras string is split on '&' and then '=', giving a = "1" and b = "2".
        screen = open(main, "mida://component?params=" + query("{\"isThird\":false,\"packageName\":\"" + PKG
                + "\",\"className\":\"" + AboutUsActivity.class.getName() + "\",\"extras\":\"a=1&b=2\"}"));
        assertTrue(screen instanceof AboutUsActivity);
        assertEquals("2", screen.getIntent().getStringExtra("b"));
        leave(screen);

        screen = open(main, "mida://openweb?url=" + query("https://company.example/x.html"));
        assertEquals("https://company.example/x.html", screen.getIntent().getStringExtra(AdWebActivity.EXTRA_URL_KEY));
        leave(screen);

        // A plain https link sent to MainActivity also opens the web screen with its url.
        screen = open(main, new Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example/y.html"))
                .setClassName(host.app, MainActivity.class.getName()));
        assertEquals("https://company.example/y.html", screen.getIntent().getStringExtra(AdWebActivity.EXTRA_URL_KEY));
        leave(screen);

        open(main, "mida://adjuzgame?params=" + query(Constants.JUZ_GAME_PARAMS));
        assertTrue("the game centre", host.waitFor(() -> host.top() instanceof GameActivity, 20000));
        leave(host.top());

        // The route downloads first; success is an apk install intent appearing in the queue
        // within 20000 ms.
        open(main, "mida://download?params=" + query("{\"url\":\"" + server.base()
                + "/api.vendor.example/apk/fitnesstimer_2.apk\"}"));
        assertTrue("downloaded, then installed", host.waitFor(() -> {
            Intent install = started();
            return install != null && "application/vnd.android.package-archive".equals(install.getType());
        }, 20000));
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        // The package name becomes a market details link, which resolves to the store registered
        // in setUp.
        open(main, "mida://market?params=" + query("{\"packageName\":\"" + PKG + "\"}"));
        assertEquals("market://details?id=" + PKG, started().getDataString());

        // The app route passes its url through unchanged.
        open(main, "mida://app?params=" + query("{\"url\":\"market://details?id=com.example.shop\"}"));
        assertEquals("market://details?id=com.example.shop", started().getDataString());

        // The entry matches our package, so the route goes on and, with the app absent, shows a
        // toast.
        open(main, "mida://wechat?type=miniprogram&params=" + query("[{\"packageName\":\"" + PKG
                + "\",\"appId\":\"wx1\",\"userName\":\"gh_1\",\"path\":\"pages/index\",\"url\":null}]"));
        assertEquals("WeChat is not on this phone", "未安装微信", ShadowToast.getTextOfLatestToast());

        // An unknown host shows a toast instead of failing.
        open(main, "mida://nosuch");
        assertEquals("暂不支持该功能，请及时升级", ShadowToast.getTextOfLatestToast());
    }

    /** A screen to route from; what it starts is only recorded. */
    private static Activity screen() {
        // A bare Activity that is set up and resumed; nothing it starts actually opens.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void cleanLinksOpenTheScreenOfTheirType() {
        Activity from = screen();
        // Indexed by type; slot 0 is never read because the loop starts at 1, and types 1 and 2
        // share CleaningActivity.
        Class<?>[] screens = {null, CleaningActivity.class, CleaningActivity.class, CleanWechatActivity.class,
                CleanActivity.class, CleanMemoryActivity.class, CleanRomActivity.class, CleanShortActivity.class,
                CleanStorageActivity.class, CleanVirusActivity.class};
        for (int type = 1; type <= 9; type++) {
            UriRouter.Companion.getInstance().handleUriRouter(from, "mida://pushclean?type=" + type + "&num=3", null);
            Intent intent = started();
            assertEquals("type " + type, screens[type].getName(), intent.getComponent().getClassName());
        }
        // The full link is passed on as the "url" extra.
        UriRouter.Companion.getInstance().handleUriRouter(from, "mida://pushclean?type=1", null);
        assertEquals("mida://pushclean?type=1", started().getStringExtra("url"));
        UriRouter.Companion.getInstance().handleUriRouter(from, "mida://pushclean?type=9&num=3", null);
        // The num query is parsed as the int extra problemNum, and 0 is the test's default if it
        // is missing.
        assertEquals(3, started().getIntExtra("problemNum", 0));
        // Type 0 has no screen, so nothing is started.
        UriRouter.Companion.getInstance().handleUriRouter(from, "mida://pushclean?type=0", null);
        assertNull(started());
    }

    @Test
    public void paramsComeFromTheCallOrFromTheLink() {
        Activity from = screen();
        UriRouter router = UriRouter.Companion.getInstance();
        String component = "{\"isThird\":false,\"packageName\":\"" + PKG + "\",\"className\":\""
                + AboutUsActivity.class.getName() + "\",\"extras\":\"a=1\"}";
        // The link carries no params, so the third argument supplies them.
        router.handleUriRouter(from, "mida://component", component);
        assertEquals("one extra without '&'", "1", started().getStringExtra("a"));
        router.handleUriRouter(from, "mida://component?params=" + query(component), null);
        assertEquals("1", started().getStringExtra("a"));

        // Web params carry a title as well as the url, and both become extras.
        router.handleUriRouter(from, "mida://openweb", "{\"title\":\"T\",\"url\":\"https://company.example/z\"}");
        Intent web = started();
        assertEquals("https://company.example/z", web.getStringExtra(AdWebActivity.EXTRA_URL_KEY));
        assertEquals("T", web.getStringExtra(AdWebActivity.EXTRA_TITLE_KEY));

        router.handleUriRouter(from, "mida://market", "{\"packageName\":\"com.example.shop\"}");
        assertEquals("market://details?id=com.example.shop", started().getDataString());

        // A mini program for another app is passed over; ours without an app id opens its page.
        router.handleUriRouter(from, "mida://wechat?type=miniprogram&params=" + query("[{\"packageName\":\"com.other\","
                + "\"appId\":\"wx1\",\"userName\":\"gh_1\",\"path\":\"\",\"url\":\"https://other.example\"},{\"packageName\":\""
                + PKG + "\",\"appId\":\"\",\"userName\":\"\",\"path\":\"\",\"url\":\"https://company.example/mini\"}]"), null);
        // The first entry names another package and is skipped. The second has an empty appId, so
        // its url opens in the web screen.
        assertEquals("https://company.example/mini", started().getStringExtra(AdWebActivity.EXTRA_URL_KEY));

        // An unknown class name starts nothing.
        router.handleUriRouter(from, "mida://activity?componentClass=com.quaratro.NoSuchActivity&componentPackageName=" + PKG, null);
        assertNull("no such activity: nothing opens", started());
    }
}
