/*
 * Builds a ten-key numeric grid in code and reports each tap to a listener. Each key's click
 * handler reads the listener field at tap time, so setListener works before or after the keys
 * exist, and taps are ignored while it is null.
 */
package com.quaratro.fitnesstimer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * Digit keys 1-9 and 0; a tap hands its digit to the listener.
 */
public class NumberKeyboard extends GridLayout {

    public interface OnNumberListener {
        void onNumber(int number);
    }

    private OnNumberListener listener;

    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (int i = 1; i <= 10; i++) {
            // i runs from 1 to 10, so i % 10 gives 1 through 9 and then 0 as the last key.
            int number = i % 10;
            TextView key = new TextView(context);
            key.setText(String.valueOf(number));
            key.setGravity(Gravity.CENTER);
            key.setTextSize(24);
            key.setPadding(0, 24, 0, 24);
            LayoutParams params = new LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(number == 0 ? 1 : GridLayout.UNDEFINED, 1f));
            params.width = 0;
            key.setLayoutParams(params);
            key.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNumber(number);
                }
            });
            addView(key);
        }
    }

    public void setListener(OnNumberListener listener) {
        this.listener = listener;
    }
}
