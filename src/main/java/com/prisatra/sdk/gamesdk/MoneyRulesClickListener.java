/*
 * On click, opens a NoMoneyDialog over the JzMyMoneyActivity using the jz_Money_Dialog style;
 * touching outside the dialog dismisses it.
 */
package com.prisatra.sdk.gamesdk;

import android.app.Dialog;
import android.view.View;

import com.prisatra.sdk.gamesdk.webview.NoMoneyDialog;

class MoneyRulesClickListener implements View.OnClickListener {

  final JzMyMoneyActivity activity;

  MoneyRulesClickListener(JzMyMoneyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Dialog dialog = new NoMoneyDialog(activity, R.style.jz_Money_Dialog);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }
}
