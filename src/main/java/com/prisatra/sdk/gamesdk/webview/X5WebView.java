/*
 * Web view subclass built by layout inflation, since its only constructor takes attributes. It
 * turns JavaScript on at once, before any page is loaded.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The SDK's web view for the game pages (declared in its layouts), with scripts on.
 */
public class X5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
