/*
 * Adapts a TTSplashAd to SplashAdSource. The view comes straight from the ad, and the layout
 * parameters size it to fill the whole display, centered in a FrameLayout.
 */
package com.prisatra.sdk.gamesdk;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;

    class SplashAdView extends SplashAdSource {

        final GameActivity.SplashHolder splashHolder;
        final TTSplashAd splashAd;

        SplashAdView(GameActivity.SplashHolder splashHolder, TTSplashAd splashAd) {
            this.splashHolder = splashHolder;
            this.splashAd = splashAd;
        }

        @Override
        public View getView(Activity activity) {
            // The activity argument is not used; the view always comes from the ad.
            return splashAd.getSplashView();
        }

        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            // Uses the full display width and height in pixels, read through the holder's
            // GameActivity context. For example, a 1080x2340 display gives a centered 1080x2340
            // layout.
            DisplayMetrics dm = splashHolder.gameActivity.context.getResources().getDisplayMetrics();
            return new FrameLayout.LayoutParams(dm.widthPixels, dm.heightPixels, Gravity.CENTER);
        }

        @Override
        public TTSplashAd getSplashAd() {
            return splashAd;
        }
    }
