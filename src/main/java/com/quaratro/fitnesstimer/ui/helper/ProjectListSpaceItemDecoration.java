/*
 * Adds pixel spacing to list rows: a top inset above the first adapter position only, and a bottom
 * gap under every row.
 */
package com.quaratro.fitnesstimer.ui.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ProjectListSpaceItemDecoration extends RecyclerView.ItemDecoration{

    private int top;
    private int divide;

    public ProjectListSpaceItemDecoration(int top, int divide) {
        this.top = top;
        this.divide = divide;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only position 0 gets the top inset, so gaps between rows come from the bottom offset
        // alone and are not doubled.
        if (parent.getChildAdapterPosition(view) == 0){
            outRect.top = top;
        }
        outRect.bottom = divide;
    }
}
