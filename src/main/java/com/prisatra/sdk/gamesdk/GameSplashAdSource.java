/*
 * Supplies the splash ad's view, its full-display layout and the TTSplashAd itself to
 * SplashAdSource callers, taking them from the holder and the ad it was built with.
 */
package com.prisatra.sdk.gamesdk;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Wraps a TTSplashAd as a SplashAdSource whose view is laid out over the whole display.
 */
class GameSplashAdSource extends SplashAdSource {

    GameSplashAdSource(GameCenterActivity.SplashAdHolder holder, TTSplashAd splashAd) {
        this.holder = holder;
        this.splashAd = splashAd;
    }

    final GameCenterActivity.SplashAdHolder holder;
    final TTSplashAd splashAd;

    @Override
    public View getView(Activity appActivity) {

        // The view comes straight from the ad SDK on each call; appActivity is not consulted.
        return this.splashAd.getSplashView();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Read on each call, so a 1080×2340 display yields 1080×2340 params centred in the frame.
        DisplayMetrics displayMetrics = this.holder.activity.context.getResources().getDisplayMetrics();
        return new FrameLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels, Gravity.CENTER);
    }

    @Override
    public TTSplashAd getSplashAd() {
        return this.splashAd;
    }
}
