/*
 * Static helper that takes a Message from the shared pool with Message.obtain and sets its what
 * and obj.
 */
package com.prisatra.sdk.gamesdk;

import android.os.Message;

/**
 * Builds the Messages the SDK's callbacks send to its handlers.
 */
public class MessageFactory {

    public static Message create(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }
}
