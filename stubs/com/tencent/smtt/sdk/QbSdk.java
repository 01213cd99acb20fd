// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt), which isn't served here: its
// WebView hands on to Android's own android.webkit.WebView. Only the members the game SDK calls.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Start-up: there is no X5 core to fetch, so init finishes at once with the system WebView. */
public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** true when the X5 core is in use; always false here (the system WebView is). */
        void onViewInitFinished(boolean x5Core);
    }

    private QbSdk() {
    }

    /** Nothing is downloaded. */
    public static void setDownloadWithoutWifi(boolean allowed) {
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
