/*
 * Opens JzMoneyActivity when the money button is tapped. It passes the configured client id as
 * AppId and the device's Android ID as AccountId.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisatra.sdk.gamesdk.GameSdkUtils;
import com.prisatra.sdk.gamesdk.JzMoneyActivity;
import com.prisatra.sdk.gamesdk.SdkConfig;

class MoneyClickListener implements View.OnClickListener {

    final JzGameWebViewBar owner;

    MoneyClickListener(JzGameWebViewBar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // owner.activity and SdkConfig.gameAdInfo must both be non-null when the click happens, or
        // building the intent or bundle throws.
        Intent intent = new Intent(owner.activity, JzMoneyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("AppId", SdkConfig.gameAdInfo.getClientId());
        bundle.putString("AccountId", GameSdkUtils.getAndroidId(owner.context));
        intent.putExtras(bundle);
        owner.activity.startActivity(intent);
    }
}
