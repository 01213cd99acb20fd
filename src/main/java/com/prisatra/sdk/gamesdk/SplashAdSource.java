/*
 * Abstract view of a splash ad for FullScreenAdActivity: a subclass supplies the view for an
 * activity, its layout params and the underlying TTSplashAd.
 */
package com.prisatra.sdk.gamesdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * A splash ad as FullScreenAdActivity shows it: its view, how it is laid out, and the ad that
 * reports its events.
 */
abstract class SplashAdSource {

    public abstract View getView(Activity activity);

    public abstract ViewGroup.LayoutParams getLayoutParams();

    public abstract TTSplashAd getSplashAd();
}
