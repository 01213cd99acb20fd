/*
 * Finishes the JzMoneyActivity when the view this listener is attached to is clicked.
 */
package com.prisatra.sdk.gamesdk;

import android.view.View;

class MoneyCloseClickListener implements View.OnClickListener {
    MoneyCloseClickListener(JzMoneyActivity activity) {
        this.activity = activity;
    }

    final JzMoneyActivity activity;

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
