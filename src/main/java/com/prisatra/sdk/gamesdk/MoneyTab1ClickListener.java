/*
 * Highlights tab1 on click. The activity's resetTabs runs first, then tab1 gets the blue board
 * drawable and #2f81fd text, so this highlight is the last change applied.
 */
package com.prisatra.sdk.gamesdk;

import android.graphics.Color;
import android.view.View;

class MoneyTab1ClickListener implements View.OnClickListener {

  final JzMyMoneyActivity activity;

  MoneyTab1ClickListener(JzMyMoneyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.resetTabs();
    activity.tab1.setBackground(activity.getResources().getDrawable(R.drawable.money_get_board_blue));
    activity.tab1.setTextColor(Color.parseColor("#2f81fd"));
  }
}
