/*
 * Click listener for one row of a RewardListAdapter. The row item's task type decides what a tap
 * does.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.app.Dialog;
import android.view.View;

import com.prisatra.sdk.gamesdk.R;

class ItemClickListener implements View.OnClickListener {

    final RewardListAdapter adapter;
    final int position;

    ItemClickListener(RewardListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Task type "1" opens a RewardDialog. The item's multiple must parse as an int, or valueOf
        // throws. The task id is passed twice: once as the dialog's task-type string, and once,
        // parsed to an int, as its index.
        if ("1".equals(adapter.items.get(position).getTaskType())) {
            Dialog dialog = new RewardDialog(adapter.context, R.style.jz_Money_Dialog,
                    Integer.valueOf(adapter.items.get(position).getMultiple()), adapter.appId,
                    adapter.accountId, adapter.items.get(position).getTaskId(), adapter.rewardCallback,
                    Integer.valueOf(adapter.items.get(position).getTaskId()));
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if ("3".equals(adapter.items.get(position).getTaskType())) {
            adapter.resultCallback.onResult(adapter.items.get(position).getTaskId());
        }
    }
}
