/*
 * Shows question-and-answer entries in a RecyclerView, one inflated row per QAData with its title
 * and message. The list starts empty, so the view shows no rows until setList supplies data;
 * setList then replaces the list and redraws every row.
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
import com.quaratro.fitnesstimer.data.model.QAData;

import java.util.ArrayList;
import java.util.List;

public class ProjectQAAdapter extends RecyclerView.Adapter<ProjectQAAdapter.QAViewHolder> {
    private LayoutInflater inflater;
    private List<QAData> list = new ArrayList<>();

    /**
     * Keeps the given list itself rather than a copy and refreshes all rows; getItemCount calls
     * size() on it, so it must not be null.
     */
    public void setList(List<QAData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ProjectQAAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public QAViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QAViewHolder(inflater.inflate(R.layout.qa_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QAViewHolder holder, int position) {
        QAData data = list.get(position);
        holder.mTvTitle.setText(data.getTitle());
        holder.mTvMessage.setText(data.getMessage());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up both text views once per inflated row, so binding only has to set text.
     */
    static class QAViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle, mTvMessage;

        public QAViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvMessage = itemView.findViewById(R.id.tv_message);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
