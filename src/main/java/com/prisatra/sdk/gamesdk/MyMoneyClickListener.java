/*
 * Opens JzMyMoneyActivity on click, passing the gold balance as the string extra "account_Gold";
 * for example, 1200 arrives as "1200".
 */
package com.prisatra.sdk.gamesdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class MyMoneyClickListener implements View.OnClickListener {
    MyMoneyClickListener(JzMoneyActivity activity) {
        this.activity = activity;
    }

    final JzMoneyActivity activity;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, JzMyMoneyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // Read at click time, so it carries the value from the last user-info update MoneyHandler
        // applied.
        bundle.putString("account_Gold", String.valueOf(this.activity.accountGold));
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }
}
