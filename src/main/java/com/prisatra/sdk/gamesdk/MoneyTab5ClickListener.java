/*
 * Highlights tab5 on click. The activity's resetTabs runs before tab5 gets the blue board drawable
 * and #2f81fd text, so resetTabs cannot undo it.
 */
package com.prisatra.sdk.gamesdk;

import android.graphics.Color;
import android.view.View;

class MoneyTab5ClickListener implements View.OnClickListener {

  final JzMyMoneyActivity activity;

  MoneyTab5ClickListener(JzMyMoneyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.resetTabs();
    activity.tab5.setBackground(activity.getResources().getDrawable(R.drawable.money_get_board_blue));
    activity.tab5.setTextColor(Color.parseColor("#2f81fd"));
  }
}
