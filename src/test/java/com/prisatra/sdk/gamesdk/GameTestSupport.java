/*
 * Static helpers shared by the game SDK tests. They build the link params, open the link or the
 * centre through AppHost, read a Robolectric WebView shadow's last url and JavaScript interface,
 * invoke bridge methods by reflection, and reset SDK statics. served builds each expected url from
 * the mida.server system property, so changing that property changes every expected url too.
 */
package com.prisatra.sdk.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.ui.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/**
 * The game centre's tests' share of the host: a device's ANDROID_ID (the
 * player's account), the mida://adjuzgame link as the app receives it, and the SDK's statics, which
 * outlive a test in Robolectric's class loader.
 */
public final class GameTestSupport {

    private GameTestSupport() {
    }

    /** The stand-in's address (the setting) for a path of the SDK's server. */
    public static String served(String path) {
        // No slash is added before the path: the property has to lack a trailing one, and the path
        // follows Api/ directly, so "center" makes the url end in Api/center.
        return System.getProperty("mida.server") + "/game.sdkhost.example/v2/Api/" + path;
    }

    public static void account(AppHost host, String id) {
        // The tests then read this id back as the player's account id, through initAccount and the
        // gold page's user_id.
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** The link's params: client c1 (secret s) and one Pangle account for the package. */
    public static String params(String clientId, String packageName) {
        // This builds one client entry. adInfo's packageName decides whether the ad account
        // applies to the running app, and advertiserId "1" is the key AppPrefs.getAdInfo is asked
        // with.
        return "[{\"appId\":\"a\",\"clientId\":\"" + clientId + "\",\"clientSecret\":\"s\",\"host\":\"h\",\"adInfo\":[{"
                + "\"packageName\":\"" + packageName + "\",\"advertiserId\":\"1\",\"appName\":\"Timer\",\"appId\":\"ad\","
                + "\"interId\":\"i\",\"rewardVideoVerticalId\":\"rv\",\"rewardVideoHorizontalId\":\"rh\",\"nativeBannerId\":\"nb\","
                + "\"loadingNativeId\":\"ln\",\"fullVideoHorizontalId\":\"fh\",\"fullVideoVerticalId\":\"fv\"}]}]";
    }

    /** Opens mida://adjuzgame?params=… the way the launcher hands a link to the app. */
    public static void link(AppHost host, String params) {
        // Uri.encode escapes the JSON so it travels as one query value.
        host.open("mida://adjuzgame?params=" + Uri.encode(params));
        hideHomeDialogs();
    }

    /**
     * The home's first-start dialog stays in the home's window, under the screens the link opens;
     * the host shows any dialog on top, so it is put out of the way.
     */
    public static void hideHomeDialogs() {
        // Dialogs that are still showing are hidden rather than dismissed, so they stay open but
        // out of view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.hide();
            }
        }
    }

    /** The link for this app's package, its loading ad skipped: the game centre. */
    public static GameActivity openCentre(AppHost host) {
        link(host, params("c1", host.app.getPackageName()));
        // The link opens the loading ad asynchronously, so the helper waits for it first; tapping
        // skip then ends it at once.
        assertTrue(host.waitFor(() -> host.top() instanceof FullScreenAdActivity, 15000));
        host.tap("skip");
        assertTrue(host.top() instanceof GameActivity);
        return (GameActivity) host.top();
    }

    public static String loaded(WebView view) {
        // This is the last url passed to loadUrl on that view, per the shadow; javascript: urls
        // count too, which the video tests rely on.
        return shadowOf(view).getLastLoadedUrl();
    }

    public static Object bridge(WebView view) {
        // This is the object the page script reaches under the name AndroidWebView; it is null
        // when nothing was added under that name.
        return shadowOf(view).getJavascriptInterface("AndroidWebView");
    }

    /** Calls a bridge method as the page's script does. */
    public static Object call(Object bridge, String method, String... args) throws Exception {
        // Every argument is a String, so the lookup wants a method with exactly that many String
        // parameters; call(page, "jzTimeout") finds the no-argument jzTimeout.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        return bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
    }

    public static boolean isTop(AppHost host, Class<? extends Activity> type) {
        // Returns false after 15000 ms instead of failing, so each caller wraps it in an
        // assertion.
        return host.waitFor(() -> type.isInstance(host.top()), 15000);
    }

    /** Forgets the SDK's singleton and the statics it set. */
    public static void forgetSdk() {
        // Each test class's tearDown calls this, so both SdkConfig statics start empty in the next
        // test.
        SdkConfig.gameAdInfo = null;
        SdkConfig.gameId = null;
    }
}
