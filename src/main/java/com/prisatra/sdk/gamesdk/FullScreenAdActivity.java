/*
 * Shows a Pangle splash ad full screen over a dimmed background and relays its events to the SDK's
 * interstitial listener. loadSplash requests the ad. Once it loads, the caller's function wraps it
 * into a SplashAdSource, which is packed into a ParcelableBox in the intent before this activity
 * starts. onCreate unpacks that source, centres its view, registers itself as the splash
 * interaction listener and picks up PrisatraGameSdk.interstitialListener. Skip and time-over both
 * notify that listener and then finish the activity.
 */
package com.prisatra.sdk.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisatra.sdk.gamesdk.callback.JzTTInterAdListenerCallBack;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.function.Function;

public class FullScreenAdActivity extends Activity implements TTSplashAd.AdInteractionListener {
    /**
     * Set in onCreate from the intent, and stays null if unpacking fails, in which case the
     * activity finishes.
     */
    private SplashAdSource adContent;
    /**
     * Copied from PrisatraGameSdk.interstitialListener by bindCallback. Every event forwarder
     * checks it for null, so with no listener the events are simply not relayed.
     */
    private JzTTInterAdListenerCallBack callback;

    public FullScreenAdActivity() {
        this.adContent = null;
    }

    /**
     * Reads the static listener once, so a listener registered after onCreate is not seen by this
     * instance.
     */
    private void bindCallback() {
        if (PrisatraGameSdk.interstitialListener != null) {
            this.callback = PrisatraGameSdk.interstitialListener;
        }
    }

    public static void start(final Context context, final SplashAdSource provider) {
        startWithExtras(context, provider, null);
    }

    public static void startWithExtras(final Context context, final SplashAdSource provider, final Bundle bundle) {
        final Intent intent = new Intent(context, FullScreenAdActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Added after the optional bundle, so a bundle entry under the same key is replaced by the
        // wrapper.
        intent.putExtra("AdActivityContentWrapper", new ParcelableBox(provider, "AdActivityContentWrapper"));
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Loads a Pangle splash of the code id and shows it here, over the activity, as source wraps it. */
    static void loadSplash(final Activity activity, String codeId, final Function<TTSplashAd, SplashAdSource> source) {
        AdSlot slot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).build();
        // The final 3000 is the load timeout in milliseconds. When it passes, onTimeout only logs
        // and no activity starts.
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                SdkLog.log("TTSplash onError " + message);
            }

            @Override
            public void onTimeout() {
                SdkLog.log("TTSplash onTimeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // The finishing check keeps a late load from starting the ad over an activity that
                // is already closing.
                if (ad != null && !activity.isFinishing()) {
                    start(activity, source.apply(ad));
                }
            }
        }, 3000);
    }

    @Override
    public void onAdClicked(final View view, final int type) {
        if (this.callback != null) {
            this.callback.onTTInterAdClicked(type);
        }
    }

    @Override
    public void onAdShow(final View view, final int type) {
        if (this.callback != null) {
            this.callback.onTTInterAdShow(type);
        }
    }

    @Override
    public void onAdSkip() {
        if (this.callback != null) {
            this.callback.onTTInterAdSkip();
        }
        this.finish();
    }

    @Override
    public void onAdTimeOver() {
        if (this.callback != null) {
            this.callback.onTTInterAdTimeOver();
        }
        this.finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requestFeature must come before setContentView.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            final FrameLayout rootLayout = new FrameLayout(this);
            // Alpha 120 of 255 gives a semi-transparent black backdrop around the centred ad.
            rootLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
            final FrameLayout contentLayout = new FrameLayout(this);
            contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // A missing extra or a value of another type throws here, and the catch below finishes
            // the activity.
            this.adContent = (SplashAdSource) ((ParcelableBox) this.getIntent().getExtras().getParcelable("AdActivityContentWrapper")).getValue();
            final View adView = this.adContent.getView(this);
            contentLayout.addView(adView, this.adContent.getLayoutParams());
            // From here on, splash clicks, shows, skips and time-overs arrive on this activity's
            // listener methods.
            this.adContent.getSplashAd().setSplashInteractionListener(this);
            rootLayout.addView(contentLayout);
            this.setContentView(rootLayout);
            this.bindCallback();
        } catch (Throwable t) {
            this.finish();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is told about the detach after the system's own detach handling has run.
        if (this.callback != null) {
            this.callback.onTTInterDetachedFromWindow();
        }
    }

    // Swallows the back key so the ad cannot be dismissed with it.
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
