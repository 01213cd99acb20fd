/*
 * Stand-in for the Alibaba Cloud feedback SDK (FeedbackAPI), which is not served here: only the
 * members com.quaratro.lib.feedback.FeedUtils calls. openFeedbackActivity opens a plain feedback
 * screen (FeedbackActivity); with no feedback service behind it, no replies ever arrive, so the
 * unread count is 0. Before init nothing opens and the count reports an error.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public final class FeedbackAPI {
    private static Application application;
    static int backIcon;

    private FeedbackAPI() {
    }

    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static void setBackIcon(int icon) {
        backIcon = icon;
    }

    public static void openFeedbackActivity() {
        if (application == null) return;
        Intent intent = new Intent(application, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        if (application == null) {
            callback.onError(-1, "FeedbackAPI not initialised");
        } else {
            callback.onSuccess(0);
        }
    }
}
