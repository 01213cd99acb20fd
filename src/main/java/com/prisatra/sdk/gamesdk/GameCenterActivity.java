/*
 * Activity that plays one game's web page in an X5WebView, locked to portrait or landscape by the
 * intent. A Timer ticking every 30 ms drives the progress display, while the chrome client hides
 * the loading view once the page reports 100%. Ad requests from the page's bridge are posted to
 * the UI thread. Each ad uses the advertiser-1 account with a code id chosen by orientation, tells
 * the page it loaded through jsLoadAdCallback, and is shown as soon as it loads. Closing can open
 * the game centre before this activity finishes.
 */
package com.prisatra.sdk.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.prisatra.sdk.gamesdk.callback.JzTTFullVideoAdListenerCallBack;
import com.prisatra.sdk.gamesdk.callback.JzTTRewardVideoAdListenerCallBack;
import com.prisatra.sdk.gamesdk.webview.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Timer;

/**
 * One game's page (extras "game_url", "isPortrait"; "closegamejump" "1" with "game_center_url"
 * and "webHeadTitle" opens the game centre when the game is closed). A loading bar runs until the
 * page has loaded; the floating buttons refresh and close it. The game asks for its ads (a rewarded
 * or full-screen video, a splash) through the "AndroidWebView" bridge.
 */
public class GameCenterActivity extends Activity implements WebHost {

    Context context;
    View buttonLayout;
    View horiButtonLayout;
    X5WebView gameWebView;
    ProgressBar progressBar;
    TextView progressText;
    /**
     * Set back to 0 on every startProgress.
     */
    int progress;
    /**
     * At most one timer runs: startProgress cancels the old one before creating a new one, and
     * onDestroy cancels the current one.
     */
    Timer progressTimer;
    int frameIndex = 1;
    boolean rewardPlaying;
    /**
     * Copied from PrisatraGameSdk's static fields in onCreate, so a listener set later does not
     * reach an activity that is already open.
     */
    JzTTFullVideoAdListenerCallBack fullScreenListener;
    JzTTRewardVideoAdListenerCallBack rewardListener;
    private boolean portrait;
    private View loadingView;

    /**
     * Gives an ad listener a reference back to this activity; playing starts out false.
     */
    static class FullScreenAdHolder {
        final GameCenterActivity activity;
        boolean playing;

        FullScreenAdHolder(GameCenterActivity activity) {
            this.activity = activity;
        }
    }

    static class RewardAdHolder {
        final GameCenterActivity activity;

        RewardAdHolder(GameCenterActivity activity) {
            this.activity = activity;
        }
    }

    static class SplashAdHolder {
        final GameCenterActivity activity;

        SplashAdHolder(GameCenterActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Defaults to portrait when the extra is missing. The same flag also picks the button set
        // and the ad code ids.
        portrait = getIntent().getBooleanExtra("isPortrait", true);
        setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.jz_game_play);
        fullScreenListener = PrisatraGameSdk.fullVideoListener;
        rewardListener = PrisatraGameSdk.rewardVideoListener;
        gameWebView = findViewById(R.id.game_play_webView);
        loadingView = findViewById(R.id.game_play_loading);
        progressBar = findViewById(R.id.game_play_progress);
        progressText = findViewById(R.id.game_play_progress_text);
        buttonLayout = findViewById(R.id.game_play_buttons);
        horiButtonLayout = findViewById(R.id.game_play_buttons_hori);
        findViewById(R.id.game_play_close).setOnTouchListener(new CloseButtonTouchListener(this));
        findViewById(R.id.game_play_refresh).setOnTouchListener(new RefreshButtonTouchListener(this));
        findViewById(R.id.game_play_close_hori).setOnTouchListener(new HoriCloseButtonTouchListener(this));
        findViewById(R.id.game_play_refresh_hori).setOnTouchListener(new HoriRefreshButtonTouchListener(this));
        // Exactly one of the two button sets is visible at a time.
        buttonLayout.setVisibility(portrait ? View.VISIBLE : View.GONE);
        horiButtonLayout.setVisibility(portrait ? View.GONE : View.VISIBLE);
        gameWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a value of exactly 100 hides the loading view; startProgress shows it again
                // on refresh.
                if (newProgress == 100) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        gameWebView.addJavascriptInterface(new JsBridge(), "AndroidWebView");
        // The bridge is added before loadUrl so the game page has it from the start; startProgress
        // then shows the loading view and starts the timer.
        gameWebView.loadUrl(getIntent().getStringExtra("game_url"));
        startProgress();
    }

    /** A slot of the advertiser-1 (Pangle) account, for the page's orientation. */
    private AdSlot slot(String codeId) {
        // Orientation 1 in portrait and 2 in landscape, with a 1080x1920 image size in both cases.
        return new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920)
                .setOrientation(portrait ? 1 : 2).build();
    }

    /** Tells the page that its video loaded. */
    private void videoLoaded() {
        // The page is told before the ad is shown; the script's return value goes to
        // JsLoadAdCallback.
        gameWebView.evaluateJavascript("jsLoadAdCallback({\"status\":\"200\",\"version\":\"v2\"})", new JsLoadAdCallback(this));
    }

    private void loadRewardVideo() {
        AdInfo adInfo = AppPrefs.getAdInfo(this, "1");
        if (adInfo == null) {
            return;
        }
        // Vertical id in portrait, horizontal id in landscape.
        String codeId = portrait ? adInfo.getRewardVideoVerticalId() : adInfo.getRewardVideoHorizontalId();
        TTAdSdk.getAdManager().createAdNative(this).loadRewardVideoAd(slot(codeId), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                SdkLog.log("TTRewardVideo onError " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The page is notified first, then the listener is attached, then the video is
                // shown at once.
                videoLoaded();
                ad.setRewardAdInteractionListener(new GameRewardAdListener(new RewardAdHolder(GameCenterActivity.this)));
                ad.showRewardVideoAd(GameCenterActivity.this);
            }

            // The cached event goes unused, because the video is shown as soon as it loads.
            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    private void loadFullVideo() {
        AdInfo adInfo = AppPrefs.getAdInfo(this, "1");
        if (adInfo == null) {
            return;
        }
        String codeId = portrait ? adInfo.getFullVideoVerticalId() : adInfo.getFullVideoHorizontalId();
        TTAdSdk.getAdManager().createAdNative(this).loadFullScreenVideoAd(slot(codeId), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                SdkLog.log("TTFullVideo onError " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                videoLoaded();
                ad.setFullScreenVideoAdInteractionListener(new GameFullScreenAdListener(new FullScreenAdHolder(GameCenterActivity.this)));
                ad.showFullScreenVideoAd(GameCenterActivity.this);
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    /** The splash from the account's loading id, over the game in FullScreenAdActivity. */
    private void loadSplash() {
        // Does nothing without a saved account. The lambda wraps the loaded ad in a
        // GameSplashAdSource holding this activity.
        AdInfo adInfo = AppPrefs.getAdInfo(this, "1");
        if (adInfo != null) {
            FullScreenAdActivity.loadSplash(this, adInfo.getLoadingNativeId(), ad -> new GameSplashAdSource(new SplashAdHolder(this), ad));
        }
    }

    /** What the game's page calls, as "AndroidWebView", for its ads. */
    public class JsBridge {

        @JavascriptInterface
        public void jzOpenRewardVideo() {
            // Bridge calls arrive off the UI thread, so the ad loads are posted to it.
            runOnUiThread(GameCenterActivity.this::loadRewardVideo);
        }

        @JavascriptInterface
        public void jzOpenFullVideo() {
            runOnUiThread(GameCenterActivity.this::loadFullVideo);
        }

        @JavascriptInterface
        public void jzOpenSplashAd() {
            runOnUiThread(GameCenterActivity.this::loadSplash);
        }
    }

    private void startProgress() {
        // Cancelling first keeps a refresh from leaving two timers ticking.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progress = 0;
        loadingView.setVisibility(View.VISIBLE);
        progressTimer = new Timer();
        // Starts with no delay, then ticks every 30 ms until the timer is cancelled.
        progressTimer.schedule(new ProgressTimerTask(this), 0, 30);
    }

    void close() {
        String centerUrl = getIntent().getStringExtra("game_center_url");
        // Both conditions must hold: closegamejump must be exactly "1" and game_center_url must be
        // non-empty. For example, "1" with an empty url only finishes.
        if ("1".equals(getIntent().getStringExtra("closegamejump")) && !TextUtils.isEmpty(centerUrl)) {
            Intent intent = new Intent(this, GameActivity.class);
            intent.putExtra("url", centerUrl);
            intent.putExtra("webHeadTitle", getIntent().getStringExtra("webHeadTitle"));
            startActivity(intent);
        }
        finish();
    }

    void refresh() {
        startProgress();
        // The progress restarts before the reload so the loading view covers the reload.
        gameWebView.reload();
    }

    @Override
    protected void onDestroy() {
        // Never null here, because onCreate always ends by calling startProgress.
        progressTimer.cancel();
        super.onDestroy();
    }
}
