/*
 * Highlights tab4 on click. resetTabs runs first, then tab4 gets the blue board drawable and
 * #2f81fd text, so this highlight is the last change applied.
 */
package com.prisatra.sdk.gamesdk;

import android.graphics.Color;
import android.view.View;

class MoneyTab4ClickListener implements View.OnClickListener {

  final JzMyMoneyActivity activity;

  MoneyTab4ClickListener(JzMyMoneyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.resetTabs();
    activity.tab4.setBackground(activity.getResources().getDrawable(R.drawable.money_get_board_blue));
    activity.tab4.setTextColor(Color.parseColor("#2f81fd"));
  }
}
