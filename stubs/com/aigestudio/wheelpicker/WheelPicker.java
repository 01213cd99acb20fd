/*
 * Stand-in for the aigestudio WheelPicker view (com.aigestudio.wheelpicker:WheelPicker), which no
 * registry here serves. Only the members the app calls: a scrollable wheel of items (the framework's
 * NumberPicker showing the items' text) that reports the item the user picks.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends NumberPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final List<Object> data = new ArrayList<>();
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Items are picked by scrolling, not typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        super.setOnValueChangedListener((picker, oldVal, newVal) -> {
            setContentDescription(String.valueOf(data.get(newVal)));
            if (listener != null) {
                listener.onItemSelected(this, data.get(newVal), newVal);
            }
        });
        // A tap on the wheel turns it on by one item, wrapping round, and reports the pick.
        setOnClickListener(v -> {
            if (!data.isEmpty()) {
                int position = (getValue() + 1) % data.size();
                setValue(position);
                if (listener != null) {
                    listener.onItemSelected(this, data.get(position), position);
                }
            }
        });
    }

    public void setData(List data) {
        this.data.clear();
        this.data.addAll(data);
        String[] names = new String[this.data.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(this.data.get(i));
        }
        // The shown names must be cleared before the range shrinks, and set after it fits them.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(names.length - 1, 0));
        setDisplayedValues(names.length == 0 ? null : names);
        setValue(0);
    }

    /**
     * Also tells the item shown to a screen reader, as the wheel's text is drawn, not a view.
     */
    @Override
    public void setValue(int value) {
        super.setValue(value);
        setContentDescription(data.isEmpty() ? null : String.valueOf(data.get(getValue())));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItemPosition() {
        return getValue();
    }

    /**
     * Shows the item at the position without reporting it as picked.
     */
    public void setSelectedItemPosition(int position) {
        setValue(position);
    }
}
