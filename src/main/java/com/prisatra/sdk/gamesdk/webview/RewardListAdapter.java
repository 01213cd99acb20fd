/*
 * Adapter that binds each RewardTask in the list to a row and gives the row's button an
 * ItemClickListener built from the adapter and the row's position. The fields stay package-visible
 * alongside the adapter that each listener receives. Rows are inflated from appContext, while
 * context is the screen the dialogs use.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatra.sdk.gamesdk.R;

import java.util.List;

/**
 * The gold task list: a row per task (name, remark, reward, progress) whose button (its status
 * text) claims the reward or starts the task (ItemClickListener).
 */
public class RewardListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; after the owner changes it, notifyDataSetChanged is needed to
     * redraw the rows.
     */
    final List<RewardTask> items;
    /** The screen the rows' dialogs are shown over. */
    final Context context;
    final String appId;
    final String accountId;
    final RewardCallback rewardCallback;
    final ResultCallback resultCallback;
    private final LayoutInflater inflater;

    public RewardListAdapter(Context appContext, List<RewardTask> items, Context context, String appId,
                             String accountId, RewardCallback rewardCallback, ResultCallback resultCallback) {
        this.inflater = LayoutInflater.from(appContext);
        this.items = items;
        this.context = context;
        this.appId = appId;
        this.accountId = accountId;
        this.rewardCallback = rewardCallback;
        this.resultCallback = resultCallback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it moves with the row whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in full, texts and listener alike, so nothing of its previous
        // task remains.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.jz_money_item, parent, false);
        // E.g. reward "50" shows as "+50", and progress 1 of 3 shows as "1/3"; a null value shows
        // as "null".
        RewardTask task = items.get(position);
        ((TextView) view.findViewById(R.id.money_item_name)).setText(task.getTaskName());
        ((TextView) view.findViewById(R.id.money_item_remark)).setText(task.getRemark());
        ((TextView) view.findViewById(R.id.money_item_reward)).setText("+" + task.getRewardValue());
        ((TextView) view.findViewById(R.id.money_item_progress))
                .setText(task.getNewCompleteValue() + "/" + task.getCompleteValue());
        TextView button = view.findViewById(R.id.money_item_button);
        button.setText(task.getStatusMsg());
        button.setOnClickListener(new ItemClickListener(this, position));
        return view;
    }
}
