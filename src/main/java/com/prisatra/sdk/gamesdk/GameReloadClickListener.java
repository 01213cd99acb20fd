/*
 * On click, reloads the activity's web view, shows its loading view and hides its error view.
 */
package com.prisatra.sdk.gamesdk;

import android.view.View;

class GameReloadClickListener implements View.OnClickListener {

  final GameActivity activity;

  GameReloadClickListener(GameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.webView.reload();
    activity.loadingView.setVisibility(View.VISIBLE);
    activity.errorView.setVisibility(View.GONE);
  }
}
