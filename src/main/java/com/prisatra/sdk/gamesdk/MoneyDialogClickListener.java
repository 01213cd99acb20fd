/*
 * Each click creates and shows a new MoneyDialog over the JzMoneyActivity in the jz_Money_Dialog
 * style; a touch outside the dialog cancels it.
 */
package com.prisatra.sdk.gamesdk;

import android.app.Dialog;
import android.view.View;

import com.prisatra.sdk.gamesdk.webview.MoneyDialog;

class MoneyDialogClickListener implements View.OnClickListener {
    MoneyDialogClickListener(JzMoneyActivity activity) {
        this.activity = activity;
    }

    final JzMoneyActivity activity;

    @Override
    public void onClick(View view) {
        Dialog dialog = new MoneyDialog(this.activity, R.style.jz_Money_Dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
