/*
 * Read-only list of actions that shows each action's name and its total time formatted by
 * AppUtils.intToTime. The isWhite flag, fixed at construction, picks white or g_54 text for both
 * fields of every row.
 */
package com.quaratro.fitnesstimer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;
import com.quaratro.fitnesstimer.utils.AppUtils;

import java.util.List;

public class ProjectFinishAdapter extends RecyclerView.Adapter<ProjectFinishAdapter.FinishViewHolder> {
    private LayoutInflater inflater;
    /**
     * Kept as given. It must not be null, because getItemCount reads its size directly.
     */
    private List<ActionEntity> list;
    private boolean isWhite;

    public ProjectFinishAdapter(Context context, List<ActionEntity> list, boolean isWhite) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.isWhite = isWhite;
    }

    @NonNull
    @Override
    public FinishViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Rows are inflated without being attached to the parent, since RecyclerView attaches them
        // itself.
        return new FinishViewHolder(inflater.inflate(R.layout.project_finish_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FinishViewHolder finishViewHolder, int i) {
        finishViewHolder.mTvTime.setText(AppUtils.intToTime(list.get(i).getTotalTime()));
        finishViewHolder.mTvTitle.setText(list.get(i).getName());
        // Both branches set both colours, so a recycled row never keeps a colour from the other
        // scheme.
        if (isWhite) {
            finishViewHolder.mTvTime.setTextColor(finishViewHolder.mTvTime.getContext().getResources().getColor(R.color.white));
            finishViewHolder.mTvTitle.setTextColor(finishViewHolder.mTvTitle.getContext().getResources().getColor(R.color.white));
        } else {
            finishViewHolder.mTvTime.setTextColor(finishViewHolder.mTvTime.getContext().getResources().getColor(R.color.g_54));
            finishViewHolder.mTvTitle.setTextColor(finishViewHolder.mTvTitle.getContext().getResources().getColor(R.color.g_54));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class FinishViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle, mTvTime;

        public FinishViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
