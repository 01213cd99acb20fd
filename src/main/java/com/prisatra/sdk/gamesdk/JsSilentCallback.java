/*
 * Script-result callback that ignores the returned value; it only keeps its owner screen.
 */
package com.prisatra.sdk.gamesdk;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * Receives an evaluated script's return value and discards it.
 */
class JsSilentCallback implements ValueCallback<String> {

  final WebHost owner;

  JsSilentCallback(WebHost owner) {
    this.owner = owner;
  }

  @Override
  public void onReceiveValue(String value) {

  }
}
