/*
 * Text view that reads four compound drawables from its XML attributes and places them at start,
 * top, end and bottom. Both attribute-taking constructors run initAttrs, while the Context-only
 * one skips it, so a view built in code gets no drawables from here. Lollipop and later read
 * drawables straight from the TypedArray; older releases read resource IDs and load them through
 * AppCompatResources.
 */
package com.quaratro.fitnesstimer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import com.quaratro.fitnesstimer.R;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    void initAttrs(Context context, AttributeSet attrs){
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            Drawable leftDrawable = null,topDrawable = null,rightDrawable = null ,bottomDrawable = null;
            // Raw indices 0 to 3 are positions within R.styleable.CustomTextView, so changing that
            // attribute set can shift which drawable lands on which side.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //左
                leftDrawable = typedArray.getDrawable(2);
                rightDrawable = typedArray.getDrawable(1);
                //下
                bottomDrawable = typedArray.getDrawable(0);
                //上
                topDrawable = typedArray.getDrawable(3);
            } else {
                // -1 marks an unset attribute; only set ones are loaded, so missing sides stay
                // null and draw nothing.
                int leftResId = typedArray.getResourceId(2, -1);
                int rightResId = typedArray.getResourceId(1, -1);
                int bottomResId = typedArray.getResourceId(0, -1);
                int topResId = typedArray.getResourceId(3, -1);
                if (leftResId != -1) {
                    leftDrawable = AppCompatResources.getDrawable(context, leftResId);
                }
                if (bottomResId != -1) {
                    bottomDrawable = AppCompatResources.getDrawable(context, bottomResId);
                }
                if (topResId != -1) {
                    topDrawable = AppCompatResources.getDrawable(context, topResId);
                }
                if (rightResId != -1) {
                    rightDrawable = AppCompatResources.getDrawable(context, rightResId);
                }
            }
            // The relative setter places the "left" drawable at the start edge and the "right" one
            // at the end, so they swap in right-to-left layouts; intrinsic bounds keep each
            // drawable's own size.
            setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawable,topDrawable,rightDrawable,bottomDrawable);
            // Recycling comes after every read, since the TypedArray must not be used once
            // recycled.
            typedArray.recycle();
        }
    }
}
