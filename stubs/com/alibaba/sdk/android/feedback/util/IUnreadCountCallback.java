/*
 * Stand-in for the Alibaba Cloud feedback SDK's unread-count callback, which is not served here
 * (see impl/FeedbackAPI).
 */
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String message);
}
