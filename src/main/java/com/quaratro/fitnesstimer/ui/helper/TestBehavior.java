/*
 * CoordinatorLayout behavior that scrolls a LinearLayout's content along with a nested-scrolling
 * list, by the list's vertical scroll offset.
 */
package com.quaratro.fitnesstimer.ui.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaratro.fitnesstimer.utils.AppUtils;

public class TestBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    private Context context;

    public TestBehavior(){}
    public TestBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull LinearLayout child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Every nested scroll target must be a RecyclerView, or this cast throws
        // ClassCastException.
        RecyclerView recyclerView = (RecyclerView) target;
        if (recyclerView.computeVerticalScrollOffset() > 0){
            child.scrollTo(0,-AppUtils.dp2px(context, 200F));
        }else {
            child.scrollTo(0,AppUtils.dp2px(context, 200F));
        }
        // This last call sets the final position: e.g. a list scrolled 300px shifts the layout's
        // content up by 300px.
        child.scrollTo(0,recyclerView.computeVerticalScrollOffset());
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull LinearLayout child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Accepting every axis and type means all nested scrolls from descendants reach
        // onNestedScroll.
        return true;
    }


}
