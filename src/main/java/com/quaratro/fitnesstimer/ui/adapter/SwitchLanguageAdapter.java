/*
 * Lists languages for the user to pick, showing a radio button on the current one and hiding it on
 * every other row. The constructor finds the starting mark by matching each entry's language
 * against the saved app language. Taps move the mark and pass the new row index to the
 * OnSelectListener supplied by the caller.
 */
package com.quaratro.fitnesstimer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.data.bean.LanguageType;
import com.quaratro.fitnesstimer.utils.SettingsPref;

import java.util.List;

public class SwitchLanguageAdapter extends RecyclerView.Adapter<SwitchLanguageAdapter.SwitchLanguageViewHolder> {
    private Context context;
    private List<LanguageType> list;
    private OnSelectListener listener;
    /**
     * Index of the marked row; stays -1 when no entry matches the saved language, so no row shows
     * the radio button.
     */
    private int curSelPosition = -1;


    public SwitchLanguageAdapter(Context context, List<LanguageType> list, OnSelectListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        String prefCurLanguage = SettingsPref.getPrefCurAppLanguage(context);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLanguage().equals(prefCurLanguage)) {
                curSelPosition = i;
                break;
            }
        }
    }

    @NonNull
    @Override
    public SwitchLanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SwitchLanguageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_switch_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SwitchLanguageViewHolder holder, int position) {
        LanguageType type = list.get(position);
        // Only the marked row shows the radio button; GONE also removes the button's space from
        // the layout.
        holder.stateRb.setVisibility(position == curSelPosition ? View.VISIBLE : View.GONE);
        holder.nameTv.setText(type.getName());

        // The top view is hidden on the first row, but INVISIBLE keeps its space in the layout.
        if (position == 0) {
            holder.topView.setVisibility(View.INVISIBLE);
        } else {
            holder.topView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(view -> {
            // A tap on the row that is already marked does nothing; otherwise the mark moves and
            // the listener receives the index. The adapter does not rebind any rows itself here.
            if (curSelPosition != position) {
                curSelPosition = position;
                listener.onItemSelect(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    static class SwitchLanguageViewHolder extends RecyclerView.ViewHolder {
        AppCompatRadioButton stateRb;
        TextView nameTv;
        View topView;

        public SwitchLanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.main_name_tv);
            stateRb = itemView.findViewById(R.id.select_state_rb);
            topView = itemView.findViewById(R.id.top_view);
        }
    }

    public interface OnSelectListener {
        void onItemSelect(int position);
    }


}
