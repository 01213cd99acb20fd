/*
 * Callbacks for a row's view holder when it is selected and when it is cleared, each given a
 * Context.
 */
package com.quaratro.fitnesstimer.ui.helper;

import android.content.Context;

public interface ItemTouchHelperViewHolder {
    void onItemSelected(Context context);
    void onItemClear(Context context);
}
