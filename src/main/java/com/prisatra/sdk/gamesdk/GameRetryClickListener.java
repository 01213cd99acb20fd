/*
 * Click handler that leaves retrying entirely to the activity's retryLoad method.
 */
package com.prisatra.sdk.gamesdk;

import android.view.View;

class GameRetryClickListener implements View.OnClickListener {

  final GameActivity activity;

  GameRetryClickListener(GameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.retryLoad();
  }
}
