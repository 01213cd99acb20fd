/*
 * Immutable pair of a result code and its text, handed to the host app's init callback.
 */
package com.prisatra.sdk.gamesdk;

/**
 * What the SDK reports to the host app's IJzInitGameSdkCallback: a code (0 for success) and a
 * message such as "INIT SUCCESS".
 */
public class JzMessage {

    public final int code;
    public final String message;

    public JzMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
