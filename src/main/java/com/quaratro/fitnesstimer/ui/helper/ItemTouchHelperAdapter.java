/*
 * Callbacks to remove the item at a position, or to move an item from one position to another.
 */
package com.quaratro.fitnesstimer.ui.helper;

public interface ItemTouchHelperAdapter {
    void onItemDismiss(int position);
    void onItemMove(int fromPosition,int toPosition);
}
