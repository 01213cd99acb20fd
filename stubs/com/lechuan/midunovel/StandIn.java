// Stand-in for the FoxSDK ad SDK (com.lechuan.midunovel), which isn't served here; ad services are
// not rebuilt. This class is the stand-in's own: the init flag, main-thread posting and the one
// plain ad (a box with the word "AD" and a corner mark) that every accepted load shows.
package com.lechuan.midunovel;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandIn {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Set by FoxSDK.init; loads fail before it. */
    public static boolean initialized;

    private StandIn() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long millis) {
        MAIN.postDelayed(runnable, millis);
    }

    public static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Fills {@code root} with the ad: a tap on the box is a click, a tap on the corner mark a close.
     * {@code shown} runs, posted, once the ad is on a window.
     */
    public static void fill(FrameLayout root, int height, String mark, View.OnClickListener click,
                            View.OnClickListener close, Runnable shown) {
        Context context = root.getContext();
        root.removeAllViews();
        TextView box = new TextView(context);
        box.setText("AD");
        box.setTextSize(20);
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(Color.rgb(0, 150, 136));
        box.setOnClickListener(click);
        root.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        TextView corner = new TextView(context);
        corner.setText(mark);
        corner.setTextColor(Color.WHITE);
        corner.setBackgroundColor(Color.rgb(97, 97, 97));
        int pad = dp(context, 6);
        corner.setPadding(pad, pad / 2, pad, pad / 2);
        corner.setOnClickListener(close);
        root.addView(corner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        if (root.isAttachedToWindow()) {
            post(shown);
            return;
        }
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
    }
}
