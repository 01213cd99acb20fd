/*
 * Process-wide entry point of the game SDK, reached through getInstance. jzInitGame must run
 * first: it stores the context, callback and GameAdInfo, sets up the ad networks, posts the client
 * credentials to /init, persists ids through AppPrefs and starts the X5 WebView environment. Later
 * calls read that stored state. The show methods open GameActivity or GameCenterActivity from
 * gameInfo, clickGame and sendGameCenter post events, and the verify methods send a GameInfo to
 * /verifygame. Ad listeners live in static fields shared by every caller.
 */
package com.prisatra.sdk.gamesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisatra.sdk.gamesdk.callback.JzGDTUnifiedBannerADListenerCallBack;
import com.prisatra.sdk.gamesdk.callback.JzGDTUnifiedInterstitialADListenerCallBack;
import com.prisatra.sdk.gamesdk.callback.JzTTBannerAdListenerCallBack;
import com.prisatra.sdk.gamesdk.callback.JzTTFullVideoAdListenerCallBack;
import com.prisatra.sdk.gamesdk.callback.JzTTInterAdListenerCallBack;
import com.prisatra.sdk.gamesdk.callback.JzTTRewardVideoAdListenerCallBack;
import com.prisatra.sdk.gamesdk.callback.JzTTSplashListenerCallBack;
import com.prisatra.sdk.gamesdk.net.HttpClient;
import com.prisatra.sdk.gamesdk.net.HttpRequest;
import com.prisatra.sdk.gamesdk.net.HttpResponse;
import com.prisatra.sdk.gamesdk.net.ResponseCallback;
import com.prisatra.sdk.gamesdk.parse.GameInfo;
import com.prisatra.sdk.gamesdk.webview.JzGameWebViewBar;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrisatraGameSdk {

    /**
     * Lazily created by getInstance and then reused for every later call.
     */
    private static PrisatraGameSdk instance;
    /**
     * Set by jzInitGame; most methods below read it for requests, preferences and activity
     * launches.
     */
    Context context;

    IJzInitGameSdkCallback initCallback;

    /**
     * Bound to the main looper, so the messages it handles run on the UI thread whichever thread
     * sends them.
     */
    Handler mainHandler = new SdkMainHandler(this, Looper.getMainLooper());

    /**
     * Each is created once with this instance. initSdk and verifyGame reuse these shared objects,
     * while verifyGameWithBody builds a fresh VerifyResponseCallback on every call.
     */
    ResponseCallback<HttpResponse> verifyResponseCallback = new VerifyResponseCallback(this);
    ResponseCallback<HttpResponse> initResponseCallback = new InitResponseCallback(this);
    ResponseCallback<HttpResponse> gameCenterResponseCallback = new GameLaunchResponseCallback(this);

    /**
     * Stays null until assigned; the show methods check it before reading centerUrl or the game
     * list.
     */
    GameInfo gameInfo;

    private GameAdInfo gameAdInfo;

    /**
     * These are static, so one listener of each kind is shared across the process, and each setter
     * below replaces the previous one.
     */
    static JzGDTUnifiedBannerADListenerCallBack gdtBannerListener;
    static JzGDTUnifiedInterstitialADListenerCallBack gdtInterstitialListener;
    static JzTTBannerAdListenerCallBack bannerListener;
    static JzTTInterAdListenerCallBack interstitialListener;
    static JzTTRewardVideoAdListenerCallBack rewardVideoListener;
    static JzTTFullVideoAdListenerCallBack fullVideoListener;
    static JzTTSplashListenerCallBack splashListener;

    private PrisatraGameSdk() {
    }

    public static PrisatraGameSdk getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, done under the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (PrisatraGameSdk.class) {
                if (instance == null) {
                    instance = new PrisatraGameSdk();
                }
            }
        }
        return instance;
    }


    public void jzInitGame(Context con, GameAdInfo gameAdInfo, IJzInitGameSdkCallback callback, boolean isOut) {


        context = con;//上下文

        initCallback = callback;//初始化回调

        // Both this field and SdkConfig.gameAdInfo are set before the calls below. initSdk and
        // saveSp read the field, and clickGame and OpenMoneyClickListener later read
        // SdkConfig.gameAdInfo.
        this.gameAdInfo = gameAdInfo;//游戏对象

        SdkConfig.gameAdInfo = gameAdInfo;

        SdkLog.setEnabled(isOut);//是否输出日志

        initAds(gameAdInfo);//初始化广告


        initSdk();//通知服务端

        saveSp();//存入本地

        //初始化WebView
        QbSdk.setDownloadWithoutWifi(true);
        // SdkPreInitCallback is given this instance and receives the outcome of the X5 setup.
        QbSdk.initX5Environment(context, new SdkPreInitCallback(this));


    }

    /**
     * Sends clientId, clientSecret, host and the app's package name as request params to
     * SdkConfig.apiUrl plus /init, and initResponseCallback handles the reply. The base URL is
     * read at call time, so testImp must run before jzInitGame to change it.
     */
    private void initSdk() {

        Map<String, String> params = new HashMap<>();
        params.put("clientId", gameAdInfo.getClientId());
        params.put("clientSecret", gameAdInfo.getClientSecret());
        params.put("host", gameAdInfo.getHost());
        params.put("packageName", context.getPackageName());
        String url = GameSdkUtils.buildQueryString(params, "utf-8").toString();

        HttpRequest request = new HttpRequest(initResponseCallback);
        request.setBaseUrl(SdkConfig.apiUrl).setPath("/init").setParams(params);

        SdkLog.log(SdkConfig.apiUrl + "/init");

        HttpClient.getInstance().execute(request);

    }

    //初始化广告
    private void initAds(GameAdInfo gameAdInfo) {

        // A null GameAdInfo skips both the ad setup and the upload of stored reports below.
        if (null == gameAdInfo) {

            return;

        }

        if (gameAdInfo.getAdInfoList().size() != 0) {

            for (AdInfo adInfo : gameAdInfo.getAdInfoList()) {

                // Advertiser id 1 initializes TTAdSdk, and ids 2 and 3 are only persisted; any
                // other id is passed over.
                if (adInfo.getAdvertiserId() == 1) {

                    try {

                        String appName = adInfo.getAppName();
                        // When no app name is configured, it falls back to the app's label from
                        // PackageManager. If that lookup fails, appName keeps its empty or null
                        // value and init still goes ahead.
                        if (TextUtils.isEmpty(appName)) {
                            PackageManager packageManager = context.getPackageManager();
                            try {
                                ApplicationInfo applicationInfo = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;
                                appName = applicationInfo.loadLabel(packageManager).toString();
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        TTAdSdk.init(context, new TTAdConfig.Builder()
                                .appId(adInfo.getAppId())
                                .appName(appName)
                                .useTextureView(false)
                                .titleBarTheme(1)
                                .allowShowNotify(true)
                                .allowShowPageWhenScreenLock(true)
                                .debug(true)
                                .directDownloadNetworkType(4, 3)
                                .supportMultiProcess(false)
                                .build());

                    } catch (Throwable e) {

                    } finally {

                        // Placed in finally, so the ad info is saved even when TTAdSdk.init
                        // throws. That Throwable is swallowed, so one failing entry does not stop
                        // the loop.
                        AppPrefs.saveAdInfo(context, adInfo);

                    }

                } else if (adInfo.getAdvertiserId() == 3) {
                    try {
                        AppPrefs.saveAdInfo(context, adInfo);

                    } catch (Throwable e) {

                    }

                } else if (adInfo.getAdvertiserId() == 2) {
                    try {
                        AppPrefs.saveAdInfo(context, adInfo);
                    } catch (Throwable e) {

                    }

                }

            }

        }


        // This upload runs even when the ad list is empty. When there is no network, nothing is
        // sent.
        if (GameSdkUtils.isNetworkConnected(context)) {

            String data = AppPrefs.getStoredReports(context);

            // A stored value equal to "default" means there is nothing to upload.
            if ("default".equals(data)) {

                return;

            }

            // Wraps the stored text in brackets, so a value such as {..},{..} is sent as the JSON
            // array [{..},{..}] under adStatusData.
            data = "[" + data + "]";


            // MarkVerifiedCallback receives this instance and handles the /adplaystatus reply.
            HttpRequest request = new HttpRequest(new MarkVerifiedCallback(this));

            Map<String, String> params = new HashMap<>();
            params.put("adStatusData", data);
            request.setBaseUrl(SdkConfig.apiUrl).setPath("/adplaystatus").setParams(params);

            HttpClient.getInstance().execute(request);

            return;

        }

    }

    /**
     * Sends the token, client id, game id, game type and the device's Android ID as request params
     * to /verifygame, with the reply going to the shared verifyResponseCallback.
     */
    private void verifyGame(GameInfo gameInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("token", gameInfo.token);
        params.put("clientId", gameAdInfo.getClientId());
        params.put("gameId", String.valueOf(gameInfo.gameId));
        params.put("gameType", String.valueOf(gameInfo.gameType));
        params.put("GameAccountId", GameSdkUtils.getAndroidId(context));
        String url = GameSdkUtils.buildQueryString(params, "utf-8").toString();


        HttpRequest request = new HttpRequest(verifyResponseCallback);
        request.setBaseUrl(SdkConfig.apiUrl).setPath("/verifygame").setParams(params);
        HttpClient.getInstance().execute(request);


    }

    /**
     * Same fields as verifyGame, but sent as a UTF-8 query string in the request body rather than
     * as params.
     */
    final void verifyGameWithBody(GameInfo gameInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("token", gameInfo.token);
        params.put("clientId", gameAdInfo.getClientId());
        params.put("gameId", String.valueOf(gameInfo.gameId));
        params.put("gameType", String.valueOf(gameInfo.gameType));
        params.put("GameAccountId", GameSdkUtils.getAndroidId(context));
        String url = GameSdkUtils.buildQueryString(params, "utf-8").toString();

        HttpRequest request = new HttpRequest(new VerifyResponseCallback(this));
        request.setBaseUrl(SdkConfig.apiUrl).setPath("/verifygame").setBody(url);
        HttpClient.getInstance().execute(request);


    }


    public void jzShowGameView() {

        // The /gamecenterloading event is sent only when gameInfo exists.
        if (null != gameInfo) {

            sendGameCenter("/gamecenterloading");

        }

        try {

            // With a null gameInfo this access throws, and the catch below ends the call without
            // opening anything.
            if (TextUtils.isEmpty(gameInfo.centerUrl)) {

                return;

            }

            // A centerUrl that contains "tbopen" opens nothing.
            if (gameInfo.centerUrl.contains("tbopen")) {

                return;

            } else {

                Intent intent = new Intent();
                // NEW_TASK is needed because the stored context may not be an Activity, and
                // Android requires this flag to start an activity from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // GameActivity receives the center URL and page title through the url and
                // webHeadTitle extras.
                intent.putExtra("url", gameInfo.centerUrl);
                intent.putExtra("webHeadTitle", gameInfo.headTitle);
                intent.setClass(context, GameActivity.class);
                context.startActivity(intent);

            }

           } catch (Exception e) {

           }


    }

    public void reloadWebGame(JzGameWebViewBar bar) {

        bar.reLoadGameCenter();

    }

    //点击Game
    public void clickGame(String gameId) {


        HashMap<String, String> params = new HashMap<>();

        // Reads SdkConfig.gameAdInfo and context, both set by jzInitGame, so this call needs init
        // to have run.
        params.put("AppId", SdkConfig.gameAdInfo.getClientId());
        params.put("GameAccountId", GameSdkUtils.getAndroidId(context));
        params.put("gameId", gameId);

        // OpenGameResultCallback receives this instance and handles the /clickgame reply.
        GameSdkUtils.postRequestWithCallback(context, "/clickgame", params, new OpenGameResultCallback(this));

    }

    /**
     * Sets SdkConfig.gameId to the client id, then persists appId, host and clientId through
     * AppPrefs. sendGameCenter and showSingleGame read the stored app id back later.
     */
    public void saveSp() {

        SdkConfig.gameId = gameAdInfo.getClientId();

        //appid
        AppPrefs.setAppId(context, gameAdInfo.getAppId());

        //主机地址
        AppPrefs.setHost(context, gameAdInfo.getHost());

        //游戏Id
        AppPrefs.setClientId(context, gameAdInfo.getClientId());

    }

    public void sendGameCenter(String path) {


        HashMap<String, String> params = new HashMap<>();
        // The app id comes from AppPrefs as saved by saveSp. gameId is always the fixed "1004",
        // whatever path is posted.
        params.put("appId", AppPrefs.getAppId(context));
        params.put("gameAccountId", GameSdkUtils.getAndroidId(context));
        params.put("gameId", "1004");

        GameSdkUtils.postRequestWithLogging(context, path, params);

    }

    //测试接口
    public void testImp(boolean isTest) {

        // Only changes SdkConfig.apiUrl. Requests read that value when they are built, so this
        // must run before jzInitGame for /init to use the chosen server.
        if (isTest) {

            SdkConfig.apiUrl = "https://game.example/v2/Api";

        } else {

            SdkConfig.apiUrl = "https://203.0.113.10/Api";

        }

    }

    public void showWebGame(JzGameWebViewBar bar) {

        SdkLog.log("" + gameInfo);

        // Without gameInfo, the bar gets a null center URL along with gameAdInfo.
        if (null == gameInfo) {

            bar.jzShowGameView(gameAdInfo, null);

        } else {

            bar.jzShowGameView(gameAdInfo, gameInfo.centerUrl);

        }

    }

    public void setJzGDTUnifiedBannerADListenerCallBack(JzGDTUnifiedBannerADListenerCallBack listener) {

        gdtBannerListener = listener;

    }

    public void setJzGDTUnifiedInterstitialADListenerCallBack(JzGDTUnifiedInterstitialADListenerCallBack listener) {


        gdtInterstitialListener = listener;

    }

    public void setJzTTSplashListenerCallBack(JzTTSplashListenerCallBack listener) {

        splashListener = listener;

    }

    public void setJzTTBannerAdListenerCallBack(JzTTBannerAdListenerCallBack listener) {

        bannerListener = listener;

    }

    public void setJzTTInterAdListenerCallBack(JzTTInterAdListenerCallBack listener) {

        interstitialListener = listener;

    }

    public void setJzTTRewardVideoAdListenerCallBack(JzTTRewardVideoAdListenerCallBack listener) {

        rewardVideoListener = listener;

    }

    public void setJzTTFullVideoAdListenerCallBack(JzTTFullVideoAdListenerCallBack listener) {

        fullVideoListener = listener;

    }

    public void showSingleGame() {
        SdkLog.log("--->" + gameInfo);
        if (null == gameInfo) {
            return;
        }

        // Continues only when singleGameStatus is exactly the string "1".
        if (!"1".equals(gameInfo.singleGameStatus)) {
            return;
        }

        try {
            // Takes the first entry of gameListJson. An empty list, a missing key, or a
            // non-numeric statusbar, gameType, advertiserId or screenToward throws JSONException,
            // which is logged, and nothing is launched.
            JSONArray ja = new JSONArray(gameInfo.gameListJson);
            String s = ja.get(0).toString();
            JSONObject jo = new JSONObject(s);
            String gameIcon = jo.getString("gameIcon");
            String closeGameJump = jo.getString("closeGameJump");//关闭游戏跳转

            String gameId = jo.getString("gameId");
            String gameUrl = jo.getString("gameUrl");

            int statusbar = jo.getInt("statusbar");//是否显示状态栏

            int gametype = jo.getInt("gameType");//游戏类型

            String gamename = jo.getString("gameName");//游戏名

            // screenToward is read twice: the string decides isPortrait and the int goes into the
            // URL, so the value must be numeric.
            String screenToward = jo.getString("screenToward");//屏幕方向
            int advertiserid = jo.getInt("advertiserId");//渠道Id
            int screentoward = jo.getInt("screenToward");//屏幕方向


            String url = "";
            // With no stored app id the game URL stays empty, but the click is still reported and
            // the activity still starts.
            if (TextUtils.isEmpty(AppPrefs.getAppId(context))) {
                url = "";

            } else {
                // For example, gameUrl g, gameId 7, statusbar 1, gameType 2, gameName n,
                // advertiserId 1, app id a and screenToward 1 give
                // g?gameid=7&statusbar=1&gametype=2&gamename=n&advertiserid=1&appid=a&screentoward=1&version_adr=v2.3.0.
                url = gameUrl + "?gameid=" + gameId + "&statusbar=" + statusbar
                        + "&gametype=" + gametype + "&gamename=" + gamename
                        + "&advertiserid=" + advertiserid + "&appid=" + AppPrefs.getAppId(context)
                        + "&screentoward=" + screentoward + "&version_adr=" + "v2.3.0";
            }

            // The click is reported before GameCenterActivity is started.
            clickGame(gameId);

            Intent intent = new Intent(context,GameCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("game_url", url);
            intent.putExtra("gameIcon", gameIcon);
            intent.putExtra("gameId", gameId);
            // isPortrait is true only when screenToward is the string "1".
            intent.putExtra("isPortrait", "1".equals(screenToward)); // 方向
            intent.putExtra("game_center_url", gameInfo.centerUrl);
            intent.putExtra("webHeadTitle", gameInfo.headTitle);
            intent.putExtra("closegamejump", closeGameJump);
            context.startActivity(intent);
        } catch (Exception e) {
            SdkLog.log(e.toString());
        }
    }

    /**
     * Works like showSingleGame() but uses entry index of gameListJson. An index outside the array
     * throws JSONException, which is caught and logged.
     */
    public void showSingleGame(int index) {
        SdkLog.log("--->" + gameInfo);
        if (null == gameInfo) {
            return;
        }

        if (!"1".equals(gameInfo.singleGameStatus)) {
            return;
        }

        try {
            JSONArray ja = new JSONArray(gameInfo.gameListJson);
            String s = ja.get(index).toString();
            JSONObject jo = new JSONObject(s);
            String gameIcon = jo.getString("gameIcon");
            String closeGameJump = jo.getString("closeGameJump");//关闭游戏跳转

            String gameId = jo.getString("gameId");
            String gameUrl = jo.getString("gameUrl");

            int statusbar = jo.getInt("statusbar");//是否显示状态栏

            int gametype = jo.getInt("gameType");//游戏类型

            String gamename = jo.getString("gameName");//游戏名

            String screenToward = jo.getString("screenToward");//屏幕方向
            int advertiserid = jo.getInt("advertiserId");//渠道Id
            int screentoward = jo.getInt("screenToward");//屏幕方向


            String url = "";
            if (TextUtils.isEmpty(AppPrefs.getAppId(context))) {
                url = "";

            } else {
                url = gameUrl + "?gameid=" + gameId + "&statusbar=" + statusbar
                        + "&gametype=" + gametype + "&gamename=" + gamename
                        + "&advertiserid=" + advertiserid + "&appid=" + AppPrefs.getAppId(context)
                        + "&screentoward=" + screentoward + "&version_adr=" + "v2.3.0";
            }

            clickGame(gameId);

            Intent intent = new Intent(context,GameCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("game_url", url);
            intent.putExtra("gameIcon", gameIcon);
            intent.putExtra("gameId", gameId);
            intent.putExtra("isPortrait", "1".equals(screenToward)); // 方向
            intent.putExtra("game_center_url", gameInfo.centerUrl);
            intent.putExtra("webHeadTitle", gameInfo.headTitle);
            intent.putExtra("closegamejump", closeGameJump);
            context.startActivity(intent);
        } catch (Exception e) {
            SdkLog.log(e.toString());
        }
    }
}
