/*
 * Applies the JzMoneyActivity's network results and commands on the given looper, switching on
 * message.what. The ResultCallback classes post user info as 0 and the task list as 2, both as
 * JSON text. Code 4 loads and may show a reward video ad, 5 reloads the task list, and 6 reloads
 * user info and then tasks. The error codes 1 and 3 posted by those callbacks match no case and
 * are ignored. Every case writes directly into the activity's fields and views.
 */
package com.prisatra.sdk.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.prisatra.sdk.gamesdk.webview.RewardListAdapter;
import com.prisatra.sdk.gamesdk.webview.RewardTask;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MoneyHandler extends Handler {
    MoneyHandler(JzMoneyActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    final JzMoneyActivity activity;

    @Override
    public void handleMessage(Message message) {
        int i = 0;
        switch (message.what) {
            case 0:
                try {
                    // obj is the "data" text from UserInfoResultCallback. accountGold is assigned
                    // before "id" is read, so a body missing "id" changes the stored gold while
                    // leaving every view as it was.
                    JSONObject userJson = new JSONObject((String) message.obj);
                    String accountName = userJson.getString("account_Name");
                    this.activity.accountGold = userJson.getInt("account_Gold");
                    String id = userJson.getString("id");
                    this.activity.userName.setText(accountName);
                    this.activity.userId.setText("ID: " + id);
                    this.activity.userGold.setText(this.activity.accountGold + "");
                    // Gold below 500 is LV1, 500–1999 is LV2, 2000–4999 is LV3, 5000–9999 is LV4,
                    // and 10000 or more is LV5. For example, 2500 shows starThreeLayout and
                    // "LV:3". Star layouts are only ever made visible here, never hidden.
                    if (this.activity.accountGold < 500) {
                        this.activity.starOneLayout.setVisibility(View.VISIBLE);
                        this.activity.userLevel.setText("LV:1");
                    } else if (this.activity.accountGold < 2000) {
                        this.activity.starTwoLayout.setVisibility(View.VISIBLE);
                        this.activity.userLevel.setText("LV:2");
                    } else if (this.activity.accountGold < 5000) {
                        this.activity.starThreeLayout.setVisibility(View.VISIBLE);
                        this.activity.userLevel.setText("LV:3");
                    } else if (this.activity.accountGold < 10000) {
                        this.activity.starFourLayout.setVisibility(View.VISIBLE);
                        this.activity.userLevel.setText("LV:4");
                    } else {
                        // LV5 reuses starFourLayout; only the level text differs from LV4.
                        this.activity.starFourLayout.setVisibility(View.VISIBLE);
                        this.activity.userLevel.setText("LV:5");
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 2:
                String data = (String) message.obj;
                List<RewardTask> taskList = new ArrayList<>();
                try {
                    JSONArray taskArray = new JSONArray(data);
                    while (i < taskArray.length()) {
                        // Each element is copied into a fresh JSONObject, and every key below is
                        // required. One task missing any of them ends the parse with no new
                        // adapter, leaving the previous list on screen.
                        JSONObject taskJson = new JSONObject(taskArray.getJSONObject(i).toString());
                        RewardTask rewardTaskData = new RewardTask();
                        rewardTaskData.setTaskId(taskJson.getString("task_Id"));
                        rewardTaskData.setTaskName(taskJson.getString("taskName"));
                        rewardTaskData.setRemark(taskJson.getString("remark"));
                        rewardTaskData.setRewardValue(taskJson.getString("reward_Value"));
                        rewardTaskData.setCompleteValue(taskJson.getString("complete_Value"));
                        rewardTaskData.setNewCompleteValue(taskJson.getString("new_Complete_value"));
                        rewardTaskData.setTaskSort(taskJson.getString("task_Sort"));
                        rewardTaskData.setStatus(taskJson.getString("status"));
                        rewardTaskData.setStatusMsg(taskJson.getString("statusMsg"));
                        taskList.add(rewardTaskData);
                        i++;
                    }
                    // A new adapter replaces the old one on each list message rather than updating
                    // it.
                    this.activity.adapter = new RewardListAdapter(this.activity.getApplicationContext(), taskList, this.activity, this.activity.appId, this.activity.accountId, this.activity, this.activity);
                    this.activity.moneyListView.setAdapter(this.activity.adapter);
                    return;
                } catch (Exception e) {
                    SdkLog.log(e.getMessage() + "------");
                    return;
                }
            case 4:
                // The click is reported before any ad lookup, so it is sent even when no
                // advertiser-1 account is saved.
                this.activity.reportAdClick("1", "3");
                this.activity.adNative = TTAdSdk.getAdManager().createAdNative(this.activity.getApplicationContext());
                AdInfo adInfo = AppPrefs.getAdInfo(this.activity.getApplicationContext(), String.valueOf(1));
                // Without a saved advertiser-1 account there is no ad to load, as in loadRewardAd.
                if (adInfo == null) {
                    return;
                }
                // Requests two ads from the saved vertical reward video id at 1080×1920, with
                // reward name "金币" and amount 3.
                AdSlot slot = new AdSlot.Builder().setCodeId(adInfo.getRewardVideoVerticalId()).setSupportDeepLink(true).setAdCount(2).setImageAcceptedSize(1080, 1920).setRewardName("金币").setRewardAmount(3).setUserID("").setOrientation(1).setMediaExtra("media_extra").build();
                this.activity.adNative.loadRewardVideoAd(slot, this.activity.new RewardVideoListener(1));
                // The load reports back through RewardVideoListener(1). An ad already held from an
                // earlier load is shown now, and the field is cleared so the same ad is not shown
                // twice.
                if (this.activity.rewardVideoAd != null) {
                    this.activity.rewardVideoAd.showRewardVideoAd(this.activity);
                    this.activity.rewardVideoAd = null;
                    return;
                }
                return;
            case 6:
                this.activity.fetchUserInfo();
                // falls through: the task list is refreshed as well
            case 5:
                this.activity.fetchTaskList();
                return;
            default:
        }
    }
}
