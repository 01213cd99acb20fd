/*
 * Finishes the JzMyMoneyActivity when the attached view is clicked.
 */
package com.prisatra.sdk.gamesdk;

import android.view.View;

class MyMoneyCloseListener implements View.OnClickListener {

  final JzMyMoneyActivity activity;

  MyMoneyCloseListener(JzMyMoneyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
