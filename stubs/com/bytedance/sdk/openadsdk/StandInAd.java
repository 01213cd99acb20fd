// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): the one plain ad every load answers
// with, and the main-thread posting of the SDK's callbacks.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class StandInAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAd() {
    }

    /** The SDK answers on the main thread, after the call that asked. */
    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A box with the word "AD" (a tap is a click) and a corner mark (a tap closes or skips). {@code shown}
     * runs, posted, the first time the view is on a window.
     */
    static FrameLayout view(Context context, int width, int height, String mark,
                            View.OnClickListener click, View.OnClickListener close, Runnable shown) {
        FrameLayout root = new FrameLayout(context);
        TextView box = new TextView(context);
        box.setText("AD");
        box.setTextSize(20);
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.rgb(33, 33, 33));
        box.setBackgroundColor(Color.rgb(255, 193, 7));
        box.setOnClickListener(click);
        root.addView(box, new FrameLayout.LayoutParams(width, height));
        TextView corner = new TextView(context);
        corner.setText(mark);
        corner.setTextColor(Color.WHITE);
        corner.setBackgroundColor(Color.rgb(97, 97, 97));
        int pad = dp(context, 6);
        corner.setPadding(pad, pad / 2, pad, pad / 2);
        corner.setOnClickListener(close);
        root.addView(corner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(shown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return root;
    }

    /** A video ad over the whole screen: shown and played to its end at once; the × closes it. */
    static void showVideo(Activity activity, Runnable click, Runnable played, Runnable closed) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, "×",
                v -> click.run(), v -> dialog.dismiss(), played));
        dialog.setOnDismissListener(d -> closed.run());
        dialog.show();
    }
}
