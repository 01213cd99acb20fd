/*
 * Coin and task screen. It loads a Pangle rewarded video, shows the user's profile and task list
 * fetched from the server, and claims rewards. onCreate reads AppId and AccountId from the intent,
 * then starts the ad load and the /GetUser and /TaskList requests, whose result callbacks receive
 * this activity. Task and ad callbacks record taskType and rewardMode and post numbered messages
 * to a main-looper MoneyHandler. requestReward sends the recorded taskType to /Reward. Ad load
 * errors and caching are reported to /adplaystatus.
 */
package com.prisatra.sdk.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prisatra.sdk.gamesdk.webview.RewardCallback;
import com.prisatra.sdk.gamesdk.webview.ResultCallback;
import com.prisatra.sdk.gamesdk.webview.RewardListAdapter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.HashMap;

public class JzMoneyActivity extends Activity implements ResultCallback, RewardCallback {
    TextView userName;
    TextView userId;
    int accountGold;
    private ImageView payButton;
    /**
     * Task code sent as Task_Type by requestReward, set by onResult and onWatchAdReward.
     */
    String taskType;
    LinearLayout starOneLayout;
    TextView userGold;
    LinearLayout starTwoLayout;
    TTAdNative adNative;
    String accountId;
    LinearLayout starThreeLayout;
    /**
     * Bound to the main looper, so its messages are handled on the UI thread whichever thread
     * sends them.
     */
    Handler handler;
    private RelativeLayout moneyBackLayout;
    RewardListAdapter adapter;
    private LinearLayout starFiveLayout;
    String appId;
    private ImageView backButton;
    LinearLayout starFourLayout;
    TextView userLevel;
    /**
     * Null until onRewardVideoAdLoad stores the loaded ad.
     */
    TTRewardVideoAd rewardVideoAd;
    /**
     * Set to "1" by onResult and "2" by onWatchAdReward, together with taskType.
     */
    String rewardMode;
    ListView moneyListView;
    private ImageView goodsButton;

    public JzMoneyActivity() {
        this.rewardVideoAd = null;
        this.accountGold = 0;
        this.handler = new MoneyHandler(this, Looper.getMainLooper());
    }

    private void loadRewardAd() {
        // Ad settings are read under key "1". When none are stored, no ad is requested.
        final AdInfo adInfo = AppPrefs.getAdInfo(this.getApplicationContext(), String.valueOf(1));
        if (adInfo == null) {
            return;
        }
        this.adNative = TTAdSdk.getAdManager().createAdNative(this);
        final String horizontalId = adInfo.getRewardVideoHorizontalId();
        adInfo.getRewardVideoVerticalId();
        // The load depends on the horizontal code id alone, and an empty id means no request. The
        // slot asks for 2 ads, a reward amount of 3 and orientation 2.
        if (!TextUtils.isEmpty(horizontalId)) {
            final AdSlot adSlot = new AdSlot.Builder().setCodeId(horizontalId).setSupportDeepLink(true).setAdCount(2).setImageAcceptedSize(1080, 1920).setRewardName("\u91d1\u5e01").setRewardAmount(3).setUserID("").setOrientation(2).setMediaExtra("media_extra").build();
            this.adNative.loadRewardVideoAd(adSlot, new RewardVideoListener(1));
        }
    }

    /**
     * Sends AppId and AccountId to /GetUser, and UserInfoResultCallback receives the reply
     * together with this activity.
     */
    public void fetchUserInfo() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("AppId", this.appId);
        params.put("AccountId", this.accountId);
        SdkLog.log(this.accountId + "-----");
        GameSdkUtils.postRequestWithCallback(this.getApplicationContext(), "/GetUser", params, new UserInfoResultCallback(this));
    }

    @Override
    public void onClaimReward(final int amount) {
        // Posts message 6 with an empty payload, and the amount argument is not part of the
        // message.
        this.handler.sendMessage(MessageFactory.create(6, ""));
    }

    @Override
    public void onResult(final String taskTypeCode) {
        this.taskType = taskTypeCode;
        this.rewardMode = "1";
        // Task code and mode are recorded before message 4 is posted, so both are set by the time
        // the handler runs.
        this.handler.sendMessage(MessageFactory.create(4, ""));
    }

    /**
     * Reports an ad load state to /adplaystatus through postRequestWithLogging. openAdStatus is a
     * joinCodes string such as "133" for an error or "132" once cached. gameId is fixed at "1004",
     * and gameAccountId is the device's Android id.
     */
    public void reportAdStatus(final String openAdStatus, final int advertiserId, final int adType) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("type", "adplaystatus");
        params.put("time", GameSdkUtils.getTimeTag());
        params.put("appId", this.appId);
        params.put("adType", String.valueOf(adType));
        params.put("gameId", "1004");
        params.put("gameAccountId", GameSdkUtils.getAndroidId(this.getApplicationContext()));
        params.put("advertiserId", String.valueOf(advertiserId));
        params.put("openAdStatus", openAdStatus);
        params.put("adfrom", "gamecenter");
        GameSdkUtils.postRequestWithLogging(this.getApplicationContext(), "/adplaystatus", params);
    }

    public void reportAdClick(final String advertiserId, final String adType) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("type", "clickad");
        params.put("time", GameSdkUtils.getTimeTag());
        // Unlike reportAdStatus, the app id here comes from AppPrefs rather than the intent.
        params.put("appId", AppPrefs.getAppId(this.getApplicationContext()));
        params.put("gameId", "1004");
        params.put("gameAccountId", GameSdkUtils.getAndroidId(this.getApplicationContext()));
        params.put("advertiserId", advertiserId);
        params.put("adType", adType);
        GameSdkUtils.postRequestWithLogging(this.getApplicationContext(), "/clickad", params);
    }

    public void fetchTaskList() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("AppId", this.appId);
        params.put("AccountId", this.accountId);
        GameSdkUtils.postRequestWithCallback(this.getApplicationContext(), "/TaskList", params, new TaskListResultCallback(this));
    }

    @Override
    public void onWatchAdReward(final int taskId) {
        // Mode "2": the task's id (as text) is claimed twice over once the ad closes.
        this.taskType = "" + taskId;
        this.rewardMode = "2";
        this.handler.sendMessage(MessageFactory.create(4, ""));
    }

    public void executeTask(final String taskType) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("AppId", this.appId);
        params.put("AccountId", this.accountId);
        params.put("task_type", taskType);
        // TaskCloseResultCallback receives the /Execute reply together with this activity.
        GameSdkUtils.postRequestWithCallback(this.getApplicationContext(), "/Execute", params, new TaskCloseResultCallback(this));
    }

    public void initViews() {
        this.backButton = this.findViewById(R.id.game_center_back);
        this.moneyListView = this.findViewById(R.id.money_listview);
        this.goodsButton = this.findViewById(R.id.jz_money_goods);
        this.moneyBackLayout = this.findViewById(R.id.money_back_linear);
        this.userName = this.findViewById(R.id.user_name);
        this.userLevel = this.findViewById(R.id.user_level);
        this.userId = this.findViewById(R.id.user_id);
        this.userGold = this.findViewById(R.id.user_gold);
        this.payButton = this.findViewById(R.id.jz_money_pay);
        this.starFiveLayout = this.findViewById(R.id.startfive);
        this.starFourLayout = this.findViewById(R.id.startfour);
        this.starThreeLayout = this.findViewById(R.id.startthree);
        this.starTwoLayout = this.findViewById(R.id.starttwo);
        this.starOneLayout = this.findViewById(R.id.startone);
        this.moneyBackLayout.setOnClickListener(new MoneyCloseClickListener(this));
        this.goodsButton.setOnClickListener(new MoneyDialogClickListener(this));
        this.payButton.setOnClickListener(new MyMoneyClickListener(this));
    }

    public void requestReward(final int reward) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("AppId", this.appId);
        params.put("AccountId", this.accountId);
        // Multiple carries the reward factor as text, e.g. 2 becomes "2".
        params.put("Multiple", "" + reward);
        params.put("Task_Type", this.taskType);
        SdkLog.log(this.appId + ".." + this.accountId + ">>>" + reward + "..." + this.taskType);
        GameSdkUtils.postRequestWithCallback(this.getApplicationContext(), "/Reward", params, new MoneyPayCallback(this));
    }

    @Override
    public void error() {
    }

    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.jz_money_center);
        final Intent intent = this.getIntent();
        this.appId = intent.getStringExtra("AppId");
        this.accountId = intent.getStringExtra("AccountId");
        this.loadRewardAd();
        this.initViews();
        this.fetchUserInfo();
        this.fetchTaskList();
    }

    public class RewardVideoListener implements TTAdNative.RewardVideoAdListener {
        final JzMoneyActivity activity = JzMoneyActivity.this;

        public RewardVideoListener(final int n) {
        }

        public void onError(final int code, final String message) {
            final int reward = 1;
            final int category = 3;
            final int type = 3;
            // 1, 3 and 3 join to "133", reported with advertiserId 1 and adType 3.
            final String statusCode = GameSdkUtils.joinCodes(reward, category, type);
            JzMoneyActivity.this.reportAdStatus(statusCode, 1, 3);
            SdkLog.log(message + "....");
        }

        public void onRewardVideoAdLoad(final TTRewardVideoAd ttRewardVideoAd) {
            SdkLog.log("onRewardVideoAdLoad---->");
            JzMoneyActivity.this.rewardVideoAd = ttRewardVideoAd;
            // The close listener is attached as soon as the ad loads, before it is cached or
            // shown.
            JzMoneyActivity.this.rewardVideoAd.setRewardAdInteractionListener(new RewardAdCloseListener(this));
        }

        public void onRewardVideoCached() {
            SdkLog.log("onRewardVideoCached....");
            final int reward = 1;
            final int category = 3;
            final int type = 2;
            // 1, 3 and 2 join to "132" for the cached state, with the same advertiserId and adType
            // as errors.
            final String statusCode = GameSdkUtils.joinCodes(reward, category, type);
            JzMoneyActivity.this.reportAdStatus(statusCode, 1, 3);
        }
    }
}
