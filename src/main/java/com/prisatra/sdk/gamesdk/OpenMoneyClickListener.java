/*
 * Click listener that opens JzMoneyActivity. It passes the SDK client id as AppId and the device's
 * Android ID as AccountId in the intent extras.
 */
package com.prisatra.sdk.gamesdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenMoneyClickListener implements View.OnClickListener {
    final GameActivity activity;

    OpenMoneyClickListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, JzMoneyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle mBundle = new Bundle();
        // Reads the GameAdInfo that jzInitGame stores in SdkConfig, so this click relies on init
        // having run.
        mBundle.putString("AppId", SdkConfig.gameAdInfo.getClientId());
        mBundle.putString("AccountId", GameSdkUtils.getAndroidId(activity.context));
        intent.putExtras(mBundle);
        activity.startActivity(intent);
    }
}
