/*
 * Callback the host app implements; it receives one JzMessage for init and another for verify.
 */
package com.prisatra.sdk.gamesdk;

/**
 * The host app's callback for jzInitGame: called with the init result, and again with the verify
 * result.
 */
public interface IJzInitGameSdkCallback {

    void jzInitGameSdkCallback(JzMessage message);
}
