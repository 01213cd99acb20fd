/*
 * Static helpers over the Alibaba feedback SDK. init registers the app credentials and the
 * back-button icon; after that, the feedback screen can be opened and the unread reply count
 * fetched, with the count delivered asynchronously through CallBack.
 */
package com.quaratro.lib.feedback;

import android.app.Application;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedUtils {


    public static void init(Application app, String appKey, String appSecret, int backIcon) {
        FeedbackAPI.init(app, appKey, appSecret);
        FeedbackAPI.setBackIcon(backIcon);
    }
    
    public static void startFeedbackActivity() {
        FeedbackAPI.openFeedbackActivity();
    }
    
    public static void getFeedbackUnreadCount(final CallBack callBack) {
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(int count) {
                // A null callback is accepted and the count is then dropped.
                if (callBack!=null) {
                    callBack.unreadCount(count);
                }
            }

            // Errors are ignored, so the caller's callback never fires on failure.
            @Override
            public void onError(int code, String message) {
            
            }
        });
    }
    
    public interface CallBack {
        void unreadCount(int count);
    }
    
    
    
    
}
