package com.prisatra.sdk.gamesdk;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * Receives an evaluated script's return value and discards it.
 */
class JsSilentCallbackB implements ValueCallback<String> {

  final WebHost owner;

  JsSilentCallbackB(WebHost owner) {
    this.owner = owner;
  }

  @Override
  public void onReceiveValue(String value) {

  }
}
