/*
 * Activity that shows the game centre web page in an X5WebView, with a loading view until the page
 * says it is ready and an error view when loading fails. onCreate wires the buttons, the chrome
 * client and the "AndroidWebView" bridge, loads the intent's url and then requests ads from the
 * advertiser-1 account. retryLoad posts an /init request. handleMessage runs on the main thread;
 * it treats message 21 as an /init answer carrying a GameInfo, and 22 as the timeout the bridge
 * posts. Bridge methods are called off the UI thread, so the ones that touch views hop to it
 * first.
 */
package com.prisatra.sdk.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.prisatra.sdk.gamesdk.net.HttpClient;
import com.prisatra.sdk.gamesdk.net.HttpRequest;
import com.prisatra.sdk.gamesdk.page.MyGameActivity;
import com.prisatra.sdk.gamesdk.parse.GameInfo;
import com.prisatra.sdk.gamesdk.webview.X5WebView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The game centre page (extras "url", "webHeadTitle"): the page with its games, a banner ad under
 * it, the gold button, and the loading ad while it opens. The page reaches the app through the
 * "AndroidWebView" bridge.
 */
public class GameActivity extends Activity implements Handler.Callback {

    Context context;
    X5WebView webView;
    View loadingView;
    View errorView;
    ViewGroup bannerContainer;
    /**
     * Built on the main looper with this activity as its callback, so handleMessage runs on the UI
     * thread even when the bridge's thread sends the message.
     */
    Handler handler = new Handler(Looper.getMainLooper(), this);
    GameInfo gameInfo;
    String url;
    /**
     * Set back to 0 whenever handleMessage loads a new centre url.
     */
    int redirectCount;
    /**
     * Makes the "/gamecenterloaded" report go out once per activity instance, on the first
     * closeLoadingView call only.
     */
    private boolean firstLoad = true;

    /** Holds the screen for its loading ad (SplashAdView). */
    static class SplashHolder {
        final GameActivity gameActivity;

        SplashHolder(GameActivity gameActivity) {
            this.gameActivity = gameActivity;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.jz_game_activity);
        url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.game_title)).setText(getIntent().getStringExtra("webHeadTitle"));
        webView = findViewById(R.id.game_webView);
        loadingView = findViewById(R.id.game_loading);
        errorView = findViewById(R.id.game_error);
        bannerContainer = findViewById(R.id.game_banner);
        findViewById(R.id.game_back).setOnClickListener(v -> finish());
        findViewById(R.id.game_reload).setOnClickListener(new GameReloadClickListener(this));
        findViewById(R.id.game_money).setOnClickListener(new OpenMoneyClickListener(this));
        errorView.setOnClickListener(new GameRetryClickListener(this));
        webView.setWebChromeClient(new GameWebChromeClient(this));
        // The bridge is registered before loadUrl so that the first page loaded already has it.
        webView.addJavascriptInterface(new JsBridge(), "AndroidWebView");
        webView.loadUrl(url);
        // Ads are requested alongside the page load, not after it finishes.
        loadAds();
    }

    /** A title that shows the page did not load. */
    boolean checkTitle(String title) {
        // title must not be null. A match on any one of these substrings counts as a failed load,
        // whatever the rest of the title says.
        return title.contains("访问被拒绝") || title.contains("禁止访问") || title.contains("找不到网页")
                || title.contains("网页无法打开") || title.contains("Service Unavailable");
    }

    /** Asks /init again and loads the centre page it names. */
    void retryLoad() {
        // The loading view is shown at once, before the request; handleMessage swaps it for the
        // error view if the answer is a failure.
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap<>();
        // SdkConfig.gameAdInfo must be non-null by the time of a retry, since its fields are read
        // straight away.
        params.put("clientId", SdkConfig.gameAdInfo.getClientId());
        params.put("clientSecret", SdkConfig.gameAdInfo.getClientSecret());
        params.put("host", SdkConfig.gameAdInfo.getHost());
        params.put("packageName", getPackageName());
        HttpClient.getInstance().execute(new HttpRequest(new GameSdkInitCallback(this))
                .setBaseUrl(SdkConfig.apiUrl).setPath("/init").setParams(params));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast only runs for message 21, because && short-circuits. An /init answer with a
        // non-zero code falls through to the next branch: code 0 loads gameInfo.centerUrl, while
        // code 1 shows the error view.
        if (msg.what == 21 && ((GameInfo) msg.obj).code == 0) {
            gameInfo = (GameInfo) msg.obj;
            url = gameInfo.centerUrl;
            redirectCount = 0;
            webView.loadUrl(url);
        } else if (msg.what == 21 || msg.what == 22) {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
        // Every message is reported as handled; messages other than 21 and 22 simply do nothing.
        return true;
    }

    /**
     * Sends one ad event for the game centre. The account is the device's Android id, the time tag
     * comes from GameSdkUtils, and gameId is fixed at "1004" here instead of being read from
     * SdkConfig.
     */
    void reportAdStatus(String openAdStatus, int advertiserId, int adType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "adplaystatus");
        params.put("time", GameSdkUtils.getTimeTag());
        params.put("appId", SdkConfig.gameAdInfo.getClientId());
        params.put("adType", String.valueOf(adType));
        params.put("gameId", "1004");
        params.put("gameAccountId", GameSdkUtils.getAndroidId(this));
        params.put("advertiserId", String.valueOf(advertiserId));
        params.put("openAdStatus", openAdStatus);
        params.put("adfrom", "gamecenter");
        GameSdkUtils.postRequestWithLogging(this, "/adplaystatus", params);
    }

    /** The banner under the page and the loading ad, from the advertiser-1 account. */
    private void loadAds() {
        // Without a saved advertiser-1 account, neither the banner nor the loading ad is
        // requested.
        AdInfo adInfo = AppPrefs.getAdInfo(this, "1");
        if (adInfo == null) {
            return;
        }
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this);
        if (!TextUtils.isEmpty(adInfo.getNativebannerId())) {
            // Asks for exactly one banner, with a 360x60 express view size and a 640x100 image
            // size.
            AdSlot slot = new AdSlot.Builder().setCodeId(adInfo.getNativebannerId()).setSupportDeepLink(true)
                    .setAdCount(1).setExpressViewAcceptedSize(360, 60).setImageAcceptedSize(640, 100).build();
            adNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    SdkLog.log("TTBanner onError " + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // Drops an empty answer, and any answer that arrives after the activity has
                    // begun finishing, so nothing renders on a closing screen.
                    if (ads == null || ads.isEmpty() || isFinishing()) {
                        return;
                    }
                    TTNativeExpressAd ad = ads.get(0);
                    ad.setExpressInteractionListener(new GameBannerAdListener(GameActivity.this));
                    ad.setDislikeCallback(GameActivity.this, new GameAdDislikeListener(GameActivity.this));
                    // The interaction listener and dislike callback are attached before render()
                    // so that they receive its outcome.
                    ad.render();
                }
            });
        }
        if (!TextUtils.isEmpty(adInfo.getLoadingNativeId())) {
            // Each id is checked on its own, so either ad can be missing. The lambda wraps the
            // loaded ad in a SplashAdView with a SplashHolder for this activity.
            FullScreenAdActivity.loadSplash(this, adInfo.getLoadingNativeId(), ad -> new SplashAdView(new SplashHolder(this), ad));
        }
    }

    /** What the centre page calls, as "AndroidWebView": the calls JzGameWebViewBar's bridge takes. */
    public class JsBridge {

        @JavascriptInterface
        public String JzOpenISplashAdListener() {
            // Returns the device's Android id to the page.
            return GameSdkUtils.getAndroidId(context);
        }

        @JavascriptInterface
        public String initAccount() {
            // JSONObject.put declares JSONException, so a failure here returns null to the page
            // rather than throwing across the bridge.
            try {
                return new JSONObject().put("version", "v2")
                        .put("accountId", GameSdkUtils.getAndroidId(context)).toString();
            } catch (Exception e) {
                return null;
            }
        }

        @JavascriptInterface
        public String jzGetUuid() {
            try {
                // appid comes from SdkConfig.gameId and token from AppPrefs; the token is an empty
                // string until one has been saved.
                return new JSONObject().put("appid", SdkConfig.gameId).put("token", AppPrefs.getToken(context))
                        .put("accountId", GameSdkUtils.getAndroidId(context)).put("version", "v2.3.0").toString();
            } catch (Exception e) {
                return null;
            }
        }

        @JavascriptInterface
        public void closeLoadingView() {
            // firstLoad and the views are read and changed only inside this UI-thread block.
            runOnUiThread(() -> {
                if (firstLoad) {
                    PrisatraGameSdk.getInstance().sendGameCenter("/gamecenterloaded");
                    firstLoad = false;
                }
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            });
        }

        @JavascriptInterface
        public void jzTimeout() {
            // Goes through the handler instead of runOnUiThread; message 22 shows the error view.
            handler.sendEmptyMessage(22);
        }

        /** {gameUrl, gameIcon, gameId}: opens the game. */
        @JavascriptInterface
        public void jzShowGameView(String link) {
            try {
                // A missing key or bad JSON throws and is only logged, so no screen opens.
                // skipType is always "1" from this path.
                JSONObject json = new JSONObject(link);
                Intent intent = new Intent(context, GameCenterActivity.class);
                intent.putExtra("game_url", json.getString("gameUrl"));
                intent.putExtra("gameIcon", json.getString("gameIcon"));
                intent.putExtra("skipType", "1");
                intent.putExtra("gameId", json.getString("gameId"));
                startActivity(intent);
            } catch (Exception e) {
                SdkLog.log("jzShowGameView " + e.getMessage());
            }
        }

        /** {title, url}: opens the page. */
        @JavascriptInterface
        public void openMygameView(String link) {
            try {
                JSONObject json = new JSONObject(link);
                Intent intent = new Intent(context, MyGameActivity.class);
                intent.putExtra("url", json.getString("url"));
                intent.putExtra("webHeadTitle", json.getString("title"));
                startActivity(intent);
            } catch (Exception e) {
                SdkLog.log("openMygameView " + e.getMessage());
            }
        }

        @JavascriptInterface
        public void jzOpenHdAdView(String msg) {
            // msg is passed on unparsed as the interaction page url.
            Intent intent = new Intent(context, HuDongActivity.class);
            intent.putExtra("hudongUrl", msg);
            intent.putExtra("type", "1");
            startActivity(intent);
        }
    }
}
