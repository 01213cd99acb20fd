/*
 * Callback asked to start dragging a given RecyclerView row.
 */
package com.quaratro.fitnesstimer.ui.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
