/*
 * Robolectric tests that drive the game SDK end to end through the host app. A mida link or the
 * SDK's own calls open the centre, a class-wide server answers its requests, and page scripts are
 * imitated by calling each web view's AndroidWebView bridge by reflection. Every test starts with
 * ANDROID_ID set to player-1 and ends with the SDK's statics and its three ad listener fields
 * reset. Steps wait on AppHost (waitFor, advance, settle) because screens and server answers
 * arrive asynchronously.
 */
package com.prisatra.sdk.gamesdk;

import static com.prisatra.sdk.gamesdk.GameTestSupport.account;
import static com.prisatra.sdk.gamesdk.GameTestSupport.bridge;
import static com.prisatra.sdk.gamesdk.GameTestSupport.call;
import static com.prisatra.sdk.gamesdk.GameTestSupport.isTop;
import static com.prisatra.sdk.gamesdk.GameTestSupport.link;
import static com.prisatra.sdk.gamesdk.GameTestSupport.loaded;
import static com.prisatra.sdk.gamesdk.GameTestSupport.openCentre;
import static com.prisatra.sdk.gamesdk.GameTestSupport.params;
import static com.prisatra.sdk.gamesdk.GameTestSupport.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.prisatra.sdk.gamesdk.callback.JzTTFullVideoAdListenerCallBack;
import com.prisatra.sdk.gamesdk.callback.JzTTInterAdListenerCallBack;
import com.prisatra.sdk.gamesdk.callback.JzTTRewardVideoAdListenerCallBack;
import com.prisatra.sdk.gamesdk.page.MyGameActivity;
import com.quaratro.addlib.add.juz.JuzInit;
import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.StandInServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCentreTest {

    /**
     * The server rule is static, so one server answers every test in the class, while AppHost is
     * rebuilt for each test.
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();
    @Rule
    public final AppHost host = new AppHost();


    @Before
    public void setUp() {
        // This account id comes back later from the initAccount bridge call.
        account(host, "player-1");
    }

    @After
    public void tearDown() {
        // The listener fields are static, so a listener that one test registered would still be
        // set in the next test without this reset.
        GameTestSupport.forgetSdk();
        PrisatraGameSdk.interstitialListener = null;
        PrisatraGameSdk.rewardVideoListener = null;
        PrisatraGameSdk.fullVideoListener = null;
    }

    /** A host's listener that writes down each call, as "name method". */
    private static <T> T heard(Class<T> type, String name, List<String> calls) {
        // The proxy implements the one interface; each call records, for example, "reward
        // onAdShow" and returns null, which suits callbacks that return void.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(name + " " + method.getName());
            return null;
        }));
    }

    private WebView centreView() {
        return host.top().findViewById(R.id.game_webView);
    }

    @Test
    public void linkOpensTheServedGameCentreAfterItsLoadingAd() throws Exception {
        List<String> adEvents = new ArrayList<>();
        // The listener is registered before the link so the loading ad's events reach it; an ad
        // left to run to its end reports show and then over, and nothing else.
        PrisatraGameSdk.getInstance().setJzTTInterAdListenerCallBack(new JzTTInterAdListenerCallBack() {
            public void onTTInterAdClicked(int type) { adEvents.add("click"); }
            public void onTTInterAdShow(int type) { adEvents.add("show"); }
            public void onTTInterAdSkip() { adEvents.add("skip"); }
            public void onTTInterAdTimeOver() { adEvents.add("over"); }
            public void onTTInterDetachedFromWindow() { }
        });
        // The params name this app's package, so its ad account applies and the centre opens
        // behind a loading ad.
        link(host, params("c1", host.app.getPackageName()));
        // The centre opens under its loading ad, which ends by itself after its time.
        assertTrue(isTop(host, FullScreenAdActivity.class));
        // Moving the clock 6000 ms passes the ad's own run, so GameActivity comes up without any
        // tap.
        host.advance(6000);
        assertTrue(host.top() instanceof GameActivity);
        assertEquals("[show, over]", adEvents.toString());

        // Title, centre url and game list all come from the server's init answer: gameListJson
        // parses to three games, and the first is Block Stack.
        assertEquals("Game Centre", host.textOf("game_title"));
        assertEquals(served("center"), loaded(centreView()));
        JSONArray games = new JSONArray(PrisatraGameSdk.getInstance().gameInfo.gameListJson);
        assertEquals(3, games.length());
        assertEquals("Block Stack", games.getJSONObject(0).getString("gameName"));
        Object page = bridge(centreView());
        assertEquals("player-1", new JSONObject((String) call(page, "initAccount")).getString("accountId"));
        // jzGetUuid pairs the link's clientId c1 with the token AppPrefs holds; the emptiness
        // check rules out two blank tokens that happen to be equal.
        JSONObject uuid = new JSONObject((String) call(page, "jzGetUuid"));
        assertEquals("c1", uuid.getString("appid"));
        assertEquals(AppPrefs.getToken(host.app), uuid.getString("token"));
        assertFalse(uuid.getString("token").isEmpty());
        assertNotNull(host.find("game_loading"));
        // closeLoadingView is the page's ready signal; after settle, the game_loading overlay is
        // gone and game_banner stays under the page.
        call(page, "closeLoadingView");
        host.settle();
        assertNull(host.find("game_loading"));
        assertNotNull("the banner under the page", host.find("game_banner"));
    }

    @Test
    public void badInitAnswersReportAFailureToTheCaller() throws Exception {
        List<Boolean> results = new ArrayList<>();
        // Java has to build the Kotlin callback as a Function1 that returns Unit.INSTANCE; each
        // call records its Boolean, so three failed inits leave three falses.
        kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> block = ok -> {
            results.add(ok);
            return kotlin.Unit.INSTANCE;
        };
        // The server refuses a client without an id.
        JuzInit.Companion.init(host.app, params("", host.app.getPackageName()), block);
        // The result count tells each failure apart, and each answer is given 15000 ms to arrive.
        assertTrue(host.waitFor(() -> results.size() == 1, 15000));
        // No server answers.
        System.setProperty("mida.server", "http://127.0.0.1:1");
        try {
            JuzInit.Companion.init(host.app, params("c1", host.app.getPackageName()), block);
            assertTrue(host.waitFor(() -> results.size() == 2, 15000));
        } finally {
            System.setProperty("mida.server", server.base());
        }
        // No client in the params.
        JuzInit.Companion.init(host.app, "[]", block);
        assertEquals("[false, false, false]", results.toString());
        assertNull(PrisatraGameSdk.getInstance().gameInfo);
    }

    @Test
    public void paramsForAnotherPackageOpenTheCentreWithoutAds() {
        // Ad info is matched by package name, so with another package no ad account applies: no
        // loading ad, nothing stored under advertiserId "1", and no banner.
        link(host, params("c1", "com.example.other"));
        assertTrue(isTop(host, GameActivity.class));
        assertNull(AppPrefs.getAdInfo(host.app, "1"));
        assertNull(host.find("game_banner"));
        // With no ad account, a task done by watching a video has nothing to show.
        host.tap("game_money");
        assertTrue(host.waitFor(() -> host.find("Go") != null, 15000));
        // With no ad account, Go neither plays a video nor opens a dialog, and JzMoneyActivity
        // stays on top.
        host.tap("Go");
        assertTrue(host.top() instanceof JzMoneyActivity);
        assertNull(host.dialog());
    }

    @Test
    public void anAppLabelInPlainTextNamesThePangleAccount() throws Exception {
        // The shadow's mutable package info lets the test change the label: labelRes 0 drops the
        // resource, so nonLocalizedLabel "Timer" becomes the label.
        ApplicationInfo app = shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).applicationInfo;
        app.labelRes = 0;
        app.nonLocalizedLabel = "Timer";
        // Pangle not yet set up in this process; the account names no app, so the label is taken.
        Field config = TTAdSdk.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        // Removing "Timer" from the params empties appName; the loading ad still showing proves
        // the name came from the app label.
        link(host, params("c1", host.app.getPackageName()).replace("Timer", ""));
        assertTrue("the loading ad shows", isTop(host, FullScreenAdActivity.class));
    }

    @Test
    public void centrePageOpensGamesMyGamesAndTheInteractiveAd() throws Exception {
        openCentre(host);
        Object page = bridge(centreView());

        // The page's JSON gives gameUrl, gameIcon and gameId. GameCenterActivity loads gameUrl
        // unchanged in game_play_webView, and game_play_close returns to the centre.
        call(page, "jzShowGameView", "{\"gameUrl\":\"" + served("game?gameid=101") + "\",\"gameIcon\":\"\",\"gameId\":\"101\"}");
        assertTrue(isTop(host, GameCenterActivity.class));
        assertEquals(served("game?gameid=101"), loaded(host.top().findViewById(R.id.game_play_webView)));
        host.tap("game_play_close");
        assertTrue(host.top() instanceof GameActivity);

        // The JSON title becomes my_game_title's text and url is loaded as given.
        call(page, "openMygameView", "{\"title\":\"My games\",\"url\":\"" + served("mygames?accountId=player-1") + "\"}");
        assertTrue(isTop(host, MyGameActivity.class));
        assertEquals("My games", host.textOf("my_game_title"));
        assertEquals(served("mygames?accountId=player-1"), loaded(host.top().findViewById(R.id.my_game_webView)));
        host.tap("my_game_back");

        // adUrl is sent URL-encoded, and HuDongActivity loads it decoded, because the loaded url
        // equals the plain served one.
        call(page, "jzOpenHdAdView", "{\"adUrl\":\"" + java.net.URLEncoder.encode(served("hudong"), "utf-8") + "\"}");
        assertTrue(isTop(host, HuDongActivity.class));
        assertEquals(served("hudong"), loaded(host.top().findViewById(R.id.hutongbao_webView)));
        host.tap("game_center_back");
        assertTrue(host.top() instanceof GameActivity);

        // A page that timed out shows the error; a tap asks /init again and reloads the centre.
        call(page, "jzTimeout");
        host.settle();
        assertNotNull(host.find("game_error"));
        // The view is pointed at about:blank first, so the wait below passes only once the tap has
        // loaded the centre url again.
        centreView().loadUrl("about:blank");
        host.tap("game_error");
        assertTrue(host.waitFor(() -> served("center").equals(loaded(centreView())), 15000));
        assertNull(host.find("game_error"));
    }

    @Test
    public void aGameAsksThroughItsBridgeForVideosAndASplash() throws Exception {
        List<String> calls = new ArrayList<>();
        PrisatraGameSdk.getInstance().setJzTTRewardVideoAdListenerCallBack(heard(JzTTRewardVideoAdListenerCallBack.class, "reward", calls));
        PrisatraGameSdk.getInstance().setJzTTFullVideoAdListenerCallBack(heard(JzTTFullVideoAdListenerCallBack.class, "full", calls));
        openCentre(host);
        call(bridge(centreView()), "jzShowGameView", "{\"gameUrl\":\"" + served("game?gameid=101") + "\",\"gameIcon\":\"\",\"gameId\":\"101\"}");
        assertTrue(isTop(host, GameCenterActivity.class));
        WebView game = host.top().findViewById(R.id.game_play_webView);
        // ended is the javascript: url the game view loads once a video has played:
        // jsOpenAdCallback with status 200 and version v2.
        String ended = "javascript:jsOpenAdCallback({\"status\":\"200\",\"version\":\"v2\"})";

        call(bridge(game), "jzOpenRewardVideo");
        host.settle();
        // Before the video, the bridge evaluates jsLoadAdCallback with the same payload; the
        // loaded url then already holds the end callback.
        assertEquals("jsLoadAdCallback({\"status\":\"200\",\"version\":\"v2\"})", shadowOf(game).getLastEvaluatedJavascript());
        assertEquals("the video played to its end", ended, loaded(game));
        host.tap("×");
        // The reward video adds onRewardVerify between onVideoComplete and onAdClose; the full
        // video below has no such step.
        assertEquals("[reward onAdShow, reward onVideoComplete, reward onRewardVerify, reward onAdClose]", calls.toString());

        calls.clear();
        // Resetting the last url means the next ended check passes only if the full video sent its
        // own callback.
        game.loadUrl("about:blank");
        call(bridge(game), "jzOpenFullVideo");
        host.settle();
        host.tap("×");
        assertEquals(ended, loaded(game));
        assertEquals("[full onAdShow, full onVideoComplete, full onAdClose]", calls.toString());

        call(bridge(game), "jzOpenSplashAd");
        assertTrue(isTop(host, FullScreenAdActivity.class));
        // Like the loading ad, the splash ends after 6000 ms of clock and hands back
        // GameCenterActivity.
        host.advance(6000);
        assertTrue("the splash ends by itself", host.top() instanceof GameCenterActivity);
    }

    @Test
    public void singleGameOpensFromTheSdkWithItsOrientationAndCloseJump() {
        openCentre(host);
        PrisatraGameSdk sdk = PrisatraGameSdk.getInstance();

        // The argument 2 appears as gametype=2 and screentoward=2. This call opens game 103, Road
        // Racer, with advertiserid 1 and appid a taken from the params; only the two ends of the
        // url are checked.
        sdk.showSingleGame(2);
        assertTrue(isTop(host, GameCenterActivity.class));
        String url = loaded(host.top().findViewById(R.id.game_play_webView));
        assertTrue(url, url.startsWith(served("game?gameid=103&statusbar=0&gametype=2&gamename=Road Racer")));
        assertTrue(url, url.endsWith("&advertiserid=1&appid=a&screentoward=2&version_adr=v2.3.0"));
        // Landscape: the side buttons; closing goes back, as closeGameJump is "0".
        assertNull(host.find("game_play_close"));
        host.tap("game_play_close_hori");
        assertTrue(host.top() instanceof GameActivity);

        // With no argument, game 101 opens with the upright close button.
        sdk.showSingleGame();
        assertTrue(isTop(host, GameCenterActivity.class));
        assertTrue(loaded(host.top().findViewById(R.id.game_play_webView)).contains("gameid=101"));
        // closeGameJump "1": closing opens the game centre.
        host.tap("game_play_close");
        // The centre comes back behind its loading ad; skip ends the ad and the centre url is
        // loaded again.
        assertTrue(isTop(host, FullScreenAdActivity.class));
        host.tap("skip");
        assertTrue(host.top() instanceof GameActivity);
        assertEquals(served("center"), loaded(centreView()));

        // Only a centre that allows single games opens one.
        sdk.gameInfo.singleGameStatus = "0";
        sdk.showSingleGame(1);
        host.settle();
        assertTrue(host.top() instanceof GameActivity);
    }
}
