/*
 * Shows a web page in a Tencent X5 web view with back, forward and close controls. onCreate
 * inflates the layout, wires the controls and the WebViewClient built in the constructor, then
 * loads the URL passed as the "hudongUrl" extra. onPause may finish other tracked activities whose
 * text matches the "activity" extra.
 */
package com.prisatra.sdk.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisatra.sdk.gamesdk.webview.X5WebView;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;

import org.json.JSONObject;

public class HuDongActivity extends Activity {
    private String activityName;
    X5WebView webView;
    private WebViewClient webViewClient;
    private RelativeLayout hutongLayout;
    private String type;
    ImageView backButton;
    ImageView goButton;
    TextView textView;
    String startedUrl;
    private String url;

    public HuDongActivity() {
        // Created along with the activity, so initViews can attach it before any page loads.
        this.webViewClient = new HuDongWebViewClient(this);
    }

    private void initViews() {
        this.webView = this.findViewById(R.id.hutongbao_webView);
        this.findViewById(R.id.game_center_back).setOnClickListener(new HuDongCloseClickListener(this));
        this.textView = this.findViewById(R.id.hutongbao_text);
        this.backButton = this.findViewById(R.id.hutongbao_back);
        this.backButton.setOnClickListener(new HuDongBackClickListener(this));
        this.goButton = this.findViewById(R.id.hutongbao_go);
        this.goButton.setOnClickListener(new HuDongForwardClickListener(this));
        this.hutongLayout = this.findViewById(R.id.hutongbao_linear);
        this.hutongLayout.setOnClickListener(new HuDongExitClickListener(this));
        this.webView.setWebViewClient(this.webViewClient);
        // The extension may be null, so scrollbar fading is only changed when it exists.
        final IX5WebViewExtension extension = this.webView.getX5WebViewExtension();
        if (extension != null) {
            extension.setScrollBarFadingEnabled(false);
        }
    }

    public void finish() {
        super.finish();
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hu_dong);
        this.initViews();
        this.url = this.getIntent().getStringExtra("hudongUrl");
        this.type = this.getIntent().getStringExtra("type");
        this.activityName = this.getIntent().getStringExtra("activity");
        // The extra may be a JSON object carrying an encoded "adUrl" instead of a plain URL.
        if (this.url.contains("adUrl")) {
            try {
                // The adUrl value is URL-decoded before loading, e.g. %2F becomes '/'. If parsing
                // or decoding fails, the error is printed and no page loads.
                this.url = new JSONObject(this.url).getString("adUrl");
                this.url = URLDecoder.decode(this.url, "utf-8");
                this.webView.loadUrl(this.url);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            this.webView.loadUrl(this.url);
        }
        this.webView.setWebChromeClient(new HuDongChromeClient(this));
    }

    protected void onPause() {
        super.onPause();
        try {
            // Runs only when the "type" extra was absent or empty. Every entry of
            // SdkConfig.activities whose toString contains the "activity" extra is finished, and
            // any exception during the scan is ignored.
            if (TextUtils.isEmpty(this.type) && SdkConfig.activities != null) {
                for (int i = 0; i < SdkConfig.activities.size(); ++i) {
                    if (SdkConfig.activities.get(i).toString().contains(this.activityName)) {
                        SdkConfig.activities.get(i).finish();
                    }
                }
            }
        }
        catch (Exception ex) {}
    }

    protected void onResume() {
        super.onResume();
    }

}
