/*
 * Tests the game centre embedded as a JzGameWebViewBar inside JuzActivity rather than opened by
 * link. The tests cover how the loading state gates reloadWebGame, what the bar's AndroidWebView
 * bridge answers, which screens it opens before returning to JuzActivity, and how a timeout swaps
 * the web view for an error page. openBar launches the home, hides its dialogs, starts JuzActivity
 * with the shared params and waits for the centre url.
 */
package com.prisatra.sdk.gamesdk.webview;

import static com.prisatra.sdk.gamesdk.GameTestSupport.account;
import static com.prisatra.sdk.gamesdk.GameTestSupport.bridge;
import static com.prisatra.sdk.gamesdk.GameTestSupport.call;
import static com.prisatra.sdk.gamesdk.GameTestSupport.hideHomeDialogs;
import static com.prisatra.sdk.gamesdk.GameTestSupport.isTop;
import static com.prisatra.sdk.gamesdk.GameTestSupport.loaded;
import static com.prisatra.sdk.gamesdk.GameTestSupport.params;
import static com.prisatra.sdk.gamesdk.GameTestSupport.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.prisatra.sdk.gamesdk.AppPrefs;
import com.prisatra.sdk.gamesdk.GameCenterActivity;
import com.prisatra.sdk.gamesdk.GameTestSupport;
import com.prisatra.sdk.gamesdk.HuDongActivity;
import com.prisatra.sdk.gamesdk.JzMoneyActivity;
import com.prisatra.sdk.gamesdk.PrisatraGameSdk;
import com.prisatra.sdk.gamesdk.R;
import com.prisatra.sdk.gamesdk.page.MyGameActivity;
import com.quaratro.addlib.add.juz.JuzActivity;
import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.StandInServer;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JzGameWebViewBarTest {

    @ClassRule
    public static final StandInServer server = new StandInServer();
    @Rule
    public final AppHost host = new AppHost();


    @Before
    public void setUp() {
        account(host, "bar-player");
    }

    @After
    public void tearDown() {
        GameTestSupport.forgetSdk();
    }

    /** The game centre embedded in JuzActivity, as its starter opens it over the home. */
    private JzGameWebViewBar openBar() {
        host.launch();
        hideHomeDialogs();
        // The Kotlin companion's starter is reached from Java through Companion and takes the same
        // params a link would carry.
        JuzActivity.Companion.startJuzActivity(host.top(), params("c1", host.app.getPackageName()));
        host.settle();
        assertTrue(host.top() instanceof JuzActivity);
        // The lookup repeats on every poll; until the view exists, findViewById returns null and
        // the check stays false.
        assertTrue(host.waitFor(() -> host.top().findViewById(R.id.jz_game_webView) != null
                && served("center").equals(loaded(host.top().findViewById(R.id.jz_game_webView))), 15000));
        // The web view sits two levels below the bar, so the bar is its parent's parent, and the
        // cast fails if that nesting changes.
        return (JzGameWebViewBar) barView().getParent().getParent();
    }

    private WebView barView() {
        return host.top().findViewById(R.id.jz_game_webView);
    }

    @Test
    public void juzActivityShowsTheCentreInItsBarUntilThePageHasLoaded() throws Exception {
        JzGameWebViewBar bar = openBar();
        // jz_game_loading_viewg is the loading overlay, present until the page calls
        // closeLoadingView.
        assertNotNull(host.find("jz_game_loading_viewg"));
        // Before the page has loaded, the bar can be reloaded: it asks /init again.
        barView().loadUrl("about:blank");
        PrisatraGameSdk.getInstance().reloadWebGame(bar);
        assertTrue(host.waitFor(() -> served("center").equals(loaded(barView())), 15000));

        call(bridge(barView()), "closeLoadingView");
        host.settle();
        assertNull(host.find("jz_game_loading_viewg"));
        assertNotNull(host.find("jz_game_webView"));
        // Once loaded, it is not reloaded.
        barView().loadUrl("about:blank");
        // Once closeLoadingView has run, reloadWebGame does nothing: the about:blank set just
        // before is still the last url.
        PrisatraGameSdk.getInstance().reloadWebGame(bar);
        host.settle();
        assertEquals("about:blank", loaded(barView()));

        // gif_one_money opens the gold page for this account, and its back button returns to
        // JuzActivity.
        host.tap("gif_one_money");
        assertTrue(isTop(host, JzMoneyActivity.class));
        assertTrue(host.waitFor(() -> "ID: bar-player".equals(host.textOf("user_id")), 15000));
        host.tap("money_back_linear");
        assertTrue(host.top() instanceof JuzActivity);
    }

    @Test
    public void barBridgeAnswersThePageAndOpensItsScreens() throws Exception {
        openBar();
        Object page = bridge(barView());
        // JzOpenISplashAdListener returns the bare account id, while initAccount wraps the same id
        // in JSON with version v2.
        assertEquals("bar-player", call(page, "JzOpenISplashAdListener"));
        assertEquals("{\"version\":\"v2\",\"accountId\":\"bar-player\"}", call(page, "initAccount"));
        JSONObject uuid = new JSONObject((String) call(page, "jzGetUuid"));
        assertEquals("c1", uuid.getString("appid"));
        assertEquals(AppPrefs.getToken(host.app), uuid.getString("token"));
        // jzGetUuid here also carries v2.3.0, the same version the single-game url ends with.
        assertEquals("v2.3.0", uuid.getString("version"));

        call(page, "openMygameView", "{\"title\":\"My games\",\"url\":\"" + served("mygames?accountId=bar-player") + "\"}");
        assertTrue(isTop(host, MyGameActivity.class));
        assertEquals("My games", host.textOf("my_game_title"));
        host.tap("my_game_back");
        assertTrue(host.top() instanceof JuzActivity);
        assertNull("opening my games ends the loading", host.find("jz_game_loading_viewg"));

        call(page, "jzOpenHdAdView", "{\"adUrl\":\"" + URLEncoder.encode(served("hudong"), "utf-8") + "\"}");
        assertTrue(isTop(host, HuDongActivity.class));
        assertEquals(served("hudong"), loaded(host.top().findViewById(R.id.hutongbao_webView)));
        // The interactive page closes here through hutongbao_linear and returns to JuzActivity.
        host.tap("hutongbao_linear");
        assertTrue(host.top() instanceof JuzActivity);

        call(page, "jzShowGameView", "{\"gameUrl\":\"" + served("game?gameid=102") + "\",\"gameIcon\":\"\",\"gameId\":\"102\"}");
        assertTrue(isTop(host, GameCenterActivity.class));
        assertEquals(served("game?gameid=102"), loaded(host.top().findViewById(R.id.game_play_webView)));
        host.tap("game_play_close");
        assertTrue(host.top() instanceof JuzActivity);

        // A timed-out page shows the error page; a tap reloads the page.
        call(page, "jzTimeout");
        // jzTimeout takes the web view out of the layout and shows jz_game_error_page. A tap then
        // calls reload exactly once on that same WebView and removes the error page; barView
        // finding the view again shows it is back in the layout.
        host.settle();
        assertNull(host.find("jz_game_webView"));
        host.tap("jz_game_error_page");
        assertEquals(1, shadowOf(barView()).getReloadInvocations());
        assertNull(host.find("jz_game_error_page"));
    }
}
