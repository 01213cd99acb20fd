/*
 * Opens a web page on a screen with a title bar. The intent extras give the title text and the URL
 * loaded into the X5WebView, and the back control finishes the activity.
 */
package com.prisatra.sdk.gamesdk.page;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.prisatra.sdk.gamesdk.R;
import com.prisatra.sdk.gamesdk.webview.X5WebView;

/**
 * "My games": the page the game centre opens (extras "url", "webHeadTitle") under a title bar.
 */
public class MyGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jz_my_game);
        ((TextView) findViewById(R.id.my_game_title)).setText(getIntent().getStringExtra("webHeadTitle"));
        findViewById(R.id.my_game_back).setOnClickListener(v -> finish());
        X5WebView webView = findViewById(R.id.my_game_webView);
        // The URL is read once, here; a missing extra is passed on as null.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
