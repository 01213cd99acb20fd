/*
 * A LinearLayout that hosts an X5 web view for a game center page, plus a loading overlay, an
 * error page and a money button. jzShowGameView is the entry point: it records the GameAdInfo,
 * then either requests /init or loads a given URL. Network callbacks and the JavaScript bridge do
 * not change views themselves; they post what-codes to handler, a GameHandler on the main looper,
 * which loads URLs, toggles the three views and starts activities. The /init reply leads to a
 * /verifygame request. A progress client re-runs /init when a finished page looks like an error,
 * up to a limit kept in errorCount.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.prisatra.sdk.gamesdk.AppPrefs;
import com.prisatra.sdk.gamesdk.GameAdInfo;
import com.prisatra.sdk.gamesdk.GameSdkUtils;
import com.prisatra.sdk.gamesdk.HuDongActivity;
import com.prisatra.sdk.gamesdk.MessageFactory;
import com.prisatra.sdk.gamesdk.R;
import com.prisatra.sdk.gamesdk.SdkConfig;
import com.prisatra.sdk.gamesdk.SdkLog;
import com.prisatra.sdk.gamesdk.net.HttpClient;
import com.prisatra.sdk.gamesdk.net.HttpRequest;
import com.prisatra.sdk.gamesdk.net.HttpResponse;
import com.prisatra.sdk.gamesdk.net.ResponseCallback;
import com.prisatra.sdk.gamesdk.parse.GameInfo;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JzGameWebViewBar extends LinearLayout {

    /**
     * The context passed to the constructor, used for prefs, the device id and startActivity. The
     * activity field has to be set separately through setActivity.
     */
    Context context;

    X5WebView webView;

    ImageView errorPage;
    /**
     * Set only through setActivity. MoneyClickListener and handler case 48 build intents from it,
     * so those paths need it to be non-null.
     */
    Activity activity;

    RelativeLayout loadingView;

    ImageView gifImage;
    /**
     * Non-empty when the caller supplied a page URL. In that case RetryClickListener reloads the
     * web view instead of calling /init.
     */
    String pageUrl;
    /**
     * True until the page first reports that it has loaded, so the loaded event is sent only once.
     */
    boolean firstLoad = true;
    /**
     * gameUrl, gameIcon and gameId are filled by the bridge's jzShowGameView before handler
     * message 48 reads them.
     */
    String gameUrl;
    String gameIcon;
    String gameId;
    /**
     * Cleared when the page reports that it has loaded. While it is true, reLoadGameCenter
     * requests /init again.
     */
    boolean reloadable = true;
    /**
     * The GameInfo from the last successful /init, kept so message 23 can save its token.
     */
    GameInfo gameInfo;
    AnimationDrawable loadingAnim;
    private AnimationDrawable moneyAnim;
    private View rootView;
    private ImageView moneyButton;
    private GameAdInfo gameAdInfo;
    private RelativeLayout realLoading;

    public JzGameWebViewBar(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public JzGameWebViewBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public JzGameWebViewBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    /**
     * Field initializers run before each constructor body. So initCallback, verifyCallback and
     * handler already exist when initView and later requests use them.
     */
    ResponseCallback<HttpResponse> initCallback = new InitResponseCallback(this);


    ResponseCallback<HttpResponse> verifyCallback = new VerifyResponseCallback(this);

    /**
     * Counts the /init retries made by ProgressChromeClient. Retrying stops once the count is
     * above 5.
     */
    int errorCount = 0;

    /**
     * 请求 init
     */
    final void requestInit() {
        // Sends clientId, clientSecret and host from gameAdInfo, plus this app's package name, to
        // /init. gameAdInfo must already be set by jzShowGameView, or this throws. The reply goes
        // to initCallback, which posts message 21 or 22.
        HashMap<String, String> params = new HashMap<>();

        params.put("clientId", gameAdInfo.getClientId());
        params.put("clientSecret", gameAdInfo.getClientSecret());
        params.put("host", gameAdInfo.getHost());
        params.put("packageName", context.getPackageName());

        GameSdkUtils.buildQueryString(params, "utf-8").toString();
        HttpRequest request = new HttpRequest(initCallback);
        request.setBaseUrl(SdkConfig.apiUrl).setPath("/init").setParams(params);
        SdkLog.log(SdkConfig.apiUrl + "/init");

        HttpClient.getInstance().execute(request);
    }

    /**
     * 请求 verify
     */
    final void requestVerify(GameInfo gameInfo) {

        // Called from handler case 21 with the GameInfo just parsed. The device's Android ID is
        // sent as GameAccountId. The reply goes to verifyCallback, which posts 23 on success.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", gameInfo.token);
        params.put("clientId", gameAdInfo.getClientId());
        params.put("gameId", String.valueOf(gameInfo.gameId));
        params.put("gameType", String.valueOf(gameInfo.gameType));
        params.put("GameAccountId", GameSdkUtils.getAndroidId(context));

        GameSdkUtils.buildQueryString(params, "utf-8").toString();
        HttpRequest request = new HttpRequest(verifyCallback);
        request.setBaseUrl(SdkConfig.apiUrl).setPath("/verifygame").setParams(params);

        HttpClient.getInstance().execute(request);
    }

    /**
     * Registers a new JsBridge under the name AndroidWebView. GameHandler calls this after each
     * loadUrl so the page can reach the bridge. The bridge's own context field holds activity, but
     * its methods use the outer view's context.
     */
    final void addJsBridge() {
        webView.addJavascriptInterface(new JsBridge(activity), "AndroidWebView");
    }

    /**
     * The methods the page calls from JavaScript. Those that change the UI post a message to
     * handler instead of touching views, so that work runs on the main looper. The others return
     * strings built from the device id, the stored token and the config.
     */
    @SuppressLint("JavascriptInterface")
    public class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String JzOpenISplashAdListener() {
            // Returns the device's Android ID, the same value sent as the account id in requests.
            return GameSdkUtils.getAndroidId(JzGameWebViewBar.this.context);
        }

        @JavascriptInterface
        public void jzTimeout() {
            try {
                SdkLog.log("jzTimeout---->");
                // Message 18797 hides the web view and shows the error page. Any failure while
                // posting is swallowed.
                handler.sendEmptyMessage(18797);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void openMygameView(String link) {
            try {
                // The link string is passed on without parsing. GameHandler case 108 reads its
                // title and url keys.
                Message message = MessageFactory.create(108, link);
                handler.sendMessage(message);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public String initAccount() {
            // Returns a JSON object holding version v2 and the Android ID as accountId. A
            // JSONException is only printed, so the object may be partly filled.
            String accountId = GameSdkUtils.getAndroidId(JzGameWebViewBar.this.context);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("version", "v2");
                jsonObject.put("accountId", accountId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SdkLog.log(jsonObject.toString() + "----->jsonObject");
            return jsonObject.toString();
        }

        @JavascriptInterface
        public void closeLoadingView() {
            try {
                // Message 501 hides the loading and error views and shows the page.
                handler.sendEmptyMessage(501);
                SdkLog.log("test -close1");
            } catch (Exception e) {
                SdkLog.log(e.getMessage() + "test error");
            }
        }

        @JavascriptInterface
        public String jzGetUuid() {
            String jzUuid = null;
            try {
                // The JSON is built by joining strings: appid, token, accountId and version, in
                // that order. A value containing a quote or backslash can make the text invalid,
                // in which case the check below throws and null is returned.
                jzUuid = "{";

                jzUuid = jzUuid + "\"appid\":\"" + SdkConfig.gameId + "\",";
                jzUuid = jzUuid + "\"token\":\"" + AppPrefs.getToken(JzGameWebViewBar.this.context) + "\",";
                jzUuid = jzUuid + "\"accountId\":\"" + GameSdkUtils.getAndroidId(JzGameWebViewBar.this.context) + "\",";
                jzUuid = jzUuid + "\"version\":\"" + "v2.3.0" + "\"";

                jzUuid = jzUuid + "}";
                // Throws if the assembled text is not valid JSON
                new JSONObject(jzUuid);
                return jzUuid;
            } catch (Exception e) {
                return null;
            }
        }
        @JavascriptInterface
        public void jzOpenHdAdView(String msg) {

            SdkLog.log("openGameCallback = " + msg);
            try {
                // Starts HuDongActivity with the string from the page as hudongUrl and type "1".
                // The intent has no NEW_TASK flag, so the launch works only if the outer context
                // is an Activity. Launch failures are swallowed.
                Intent intent = new Intent(activity, HuDongActivity.class);
                intent.putExtra("hudongUrl", msg);
                intent.putExtra("type","1");
                JzGameWebViewBar.this.context.startActivity(intent);
            } catch (Exception e) {

            }
        }

        @JavascriptInterface
        public void jzShowGameView(String link) {
            try {
                // Stores the three game fields on the outer view, then message 48 opens
                // GameCenterActivity with them. If a key is missing, a JSONException is thrown and
                // no message is posted.
                JSONObject jsonObject = new JSONObject(link);
                gameUrl = jsonObject.getString("gameUrl");
                gameIcon = jsonObject.getString("gameIcon");
                gameId = jsonObject.getString("gameId");
                handler.sendEmptyMessage(48);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopLoading() {
        // Installs a new ProgressChromeClient on each call, replacing any earlier one.
        webView.setWebChromeClient(new ProgressChromeClient(this));
    }

    /**
     * Bound to the main looper, so messages from network callbacks and bridge calls update views
     * on the UI thread.
     */
    Handler handler = new GameHandler(this, Looper.getMainLooper());

    /**
     * 错误判断
     */
    public boolean webviewError(String title) {
        // Matches the title against common browser error-page texts (access denied, forbidden,
        // page not found, page cannot be opened) and Service Unavailable. Any title that contains
        // one of them counts as an error. The title must be non-null.
        return title.contains("访问被拒绝") || title.contains("禁止访问") ||
                title.contains("找不到网页") || title.contains("网页无法打开") || title.contains("Service Unavailable");
    }

    public void initView() {
        try {
            // Because the parent is null, layout params from the XML root are not applied; addView
            // gives the inflated view this LinearLayout's defaults instead.
            rootView = LayoutInflater.from(context).inflate(R.layout.jz_game_center, null);
            addView(rootView);
            TTAdSdk.getAdManager().requestPermissionIfNecessary(context);

            // Any exception from inflation, the ad SDK or findView is swallowed. That can leave
            // fields such as webView or loadingAnim null.
            findView(rootView);
        } catch (Exception e) {
        }
    }

    /**
     * Binds the views and their listeners. The backgrounds of the loading image and the money
     * button must be AnimationDrawables, or the casts throw. With no network the error page is
     * shown at once, but the loading view's visibility is left as it is.
     */
    public void findView(View rootView) {
        webView = rootView.findViewById(R.id.jz_game_webView);
        errorPage = rootView.findViewById(R.id.jz_game_error_page);
        errorPage.setOnClickListener(new RetryClickListener(this));
        realLoading = rootView.findViewById(R.id.real_loading);
        loadingView = rootView.findViewById(R.id.jz_game_loading_viewg);
        errorPage = rootView.findViewById(R.id.jz_game_error_page);
        gifImage = rootView.findViewById(R.id.jz_game_gif_image);
        moneyButton = rootView.findViewById(R.id.gif_one_money);
        moneyButton.setOnClickListener(new MoneyClickListener(this));
        IX5WebViewExtension iX5WebViewExtension = webView.getX5WebViewExtension();

        loadingAnim = (AnimationDrawable) gifImage.getBackground();
        loadingAnim.start();

        if (iX5WebViewExtension != null) {
            iX5WebViewExtension.setScrollBarFadingEnabled(false);
        }
        if (!GameSdkUtils.isNetworkConnected(context)) {
            errorPage.setVisibility(VISIBLE);
        }

        moneyAnim = (AnimationDrawable) moneyButton.getBackground();
        moneyAnim.start();
    }


    /**
     * Stores gameAdInfo, which requestInit and requestVerify need, and reports the loading event
     * before choosing a path.
     */
    public void jzShowGameView(GameAdInfo gameAdInfo, String pageUrl) {

        SdkLog.log(pageUrl+"  url----->");
        this.gameAdInfo = gameAdInfo;
        sendGameCenter("/gamecenterloading");
        this.pageUrl = pageUrl;
        SdkLog.log(this.pageUrl + "----->");
        // An empty URL, or one containing tbopen, goes through /init, whose reply supplies the
        // game URL. Any other URL is posted as message 230 and loaded directly.
        if (TextUtils.isEmpty(pageUrl) || pageUrl.contains("tbopen")) {
            requestInit();
        } else {
            Message message = MessageFactory.create(230, pageUrl);
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Does nothing once reloadable has been cleared by the page's loaded signal. Before that, it
     * shows the loading view, hides the error page and requests /init again.
     */
    public void reLoadGameCenter() {
        try {
            if (reloadable) {
                if (loadingView != null && loadingView.getVisibility() == GONE) {
                    loadingView.setVisibility(VISIBLE);
                }
                if (errorPage != null) {
                    errorPage.setVisibility(GONE);
                }

                if (webView != null) {
                    requestInit();
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Posts the stored app id and the device's Android ID to the given path. It is used with
     * /gamecenterloading and /gamecenterloaded.
     */
    public void sendGameCenter(String path) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", AppPrefs.getAppId(context));
        params.put("gameAccountId", GameSdkUtils.getAndroidId(context));
        params.put("gameId", "1004");
        GameSdkUtils.postJsonRequest(context, path, params);
    }

    /**
     * Must be called before MoneyClickListener or a launch started from the bridge runs.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    int loadCount = 0;
}
