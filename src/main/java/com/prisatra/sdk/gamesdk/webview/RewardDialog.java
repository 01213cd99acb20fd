/*
 * Dialog that offers two reward choices for a task. The left button claims the reward at multiple
 * 1 by posting to /Reward. The right button asks the RewardCallback to show an ad for this task
 * index. RewardResultCallback reports a successful claim back to the same callback, using
 * rewardMultiple.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.prisatra.sdk.gamesdk.GameSdkUtils;
import com.prisatra.sdk.gamesdk.R;
import com.prisatra.sdk.gamesdk.SdkLog;

import java.util.HashMap;

public class RewardDialog extends Dialog {
    RewardCallback callback;
    /**
     * The multiple the result callback reports. It starts at 0, and LeftClickListener sets it to
     * 1.
     */
    int rewardMultiple = 0;
    private View leftButton;
    private View rightButton;
    private String appId;
    private String accountId;
    private String taskType;
    private int taskIndex;
    private Context context;

    /**
     * The layout must contain get_money_left and get_money_right, or setting the listeners throws.
     */
    public RewardDialog(@NonNull Context context, int themeResId, int multiple,
                        String appId, String accountId, String taskType, RewardCallback callback, int taskIndex) {
        super(context, R.style.jz_Money_Dialog);
        setContentView(R.layout.jz_get_money);
        this.context = context;
        this.appId = appId;
        this.accountId = accountId;
        this.taskType = taskType;
        this.callback = callback;
        this.taskIndex = taskIndex;
        leftButton = findViewById(R.id.get_money_left);
        leftButton.setOnClickListener(new LeftClickListener(this));

        rightButton = findViewById(R.id.get_money_right);
        rightButton.setOnClickListener(new RightClickListener(this, callback, taskIndex));
    }

    /**
     * Sends rewardSpace as Multiple, together with the stored app id, account id and task type.
     * The reply goes to RewardResultCallback.
     */
    public void requestReward(int rewardSpace) {
        HashMap<String, String> map = new HashMap<>();

        map.put("AppId", appId);
        map.put("AccountId", accountId);
        map.put("Multiple", rewardSpace + "");
        map.put("Task_Type", taskType);
        SdkLog.log(appId + ".." + accountId + ">>>" + rewardSpace + "..." + taskType);
        GameSdkUtils.postRequestWithCallback(context, "/Reward", map, new RewardResultCallback(this));
    }
}
