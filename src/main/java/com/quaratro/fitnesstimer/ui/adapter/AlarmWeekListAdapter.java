/*
 * Seven-cell adapter, Monday first and Sunday last, that shows localized day names. A day is
 * marked selected when the entry at the same index in selectWeek is nonzero. setSelectWeek
 * replaces those flags and redraws.
 */
package com.quaratro.fitnesstimer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratro.fitnesstimer.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmWeekListAdapter extends BaseAdapter {
    private int[] weekNames = {R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday};
    /**
     * Parallel to weekNames by index. It must hold seven entries by the time cells draw, because
     * the default empty list has nothing for get(position).
     */
    private List<Integer> selectWeek = new ArrayList<>();
    private Context mContext;

    public AlarmWeekListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setSelectWeek(List<Integer> selectWeek) {
        this.selectWeek = selectWeek;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return weekNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the localized day name rather than its resource id.
        return mContext.getString(weekNames[position]);
    }

    @Override
    public long getItemId(int position) {
        return weekNames.length;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        WeekViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.alarm_week_item_layout, viewGroup, false);
            holder = new WeekViewHolder();
            holder.mTvWeek = view.findViewById(R.id.tv_week);
            view.setTag(holder);
        } else {
            holder = (WeekViewHolder) view.getTag();
        }
        // Any nonzero flag counts as selected, and 0 clears the selected state.
        holder.mTvWeek.setSelected(selectWeek.get(position) != 0);
        holder.mTvWeek.setText(mContext.getString(weekNames[position]));

        return view;
    }

    private class WeekViewHolder {
        private TextView mTvWeek;
    }

}
