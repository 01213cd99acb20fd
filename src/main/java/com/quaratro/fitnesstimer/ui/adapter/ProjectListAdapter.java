/*
 * Binds workout projects to list rows and routes taps to a CallBack. The row itself, the edit
 * icon, the alarm icon and the more icon each call a different method, and a null callback means
 * taps are ignored. The alarm icon is tinted by the project's alarm status. The view holder can
 * also act as a context-menu listener: it opens a popup from a menu resource and forwards the
 * chosen item to OnItemSelectedListener.
 */
package com.quaratro.fitnesstimer.ui.adapter;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;
import com.quaratro.fitnesstimer.utils.AppUtils;

import java.util.List;
import java.util.Locale;

/**
 * 项目列表适配器
 */
public class ProjectListAdapter extends RecyclerView.Adapter<ProjectListAdapter.ProjectViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private CallBack callback;
    /**
     * Kept by reference from setProjects. It is null until set, and getItemCount reports that as 0
     * rows.
     */
    private List<ProjectEntity> projects;
    private OnItemSelectedListener selectedListener;

    /**
     * 选项回调接口
     */
    public interface OnItemSelectedListener {
        /**
         * onMenuAction receives the popup item chosen in ProjectViewHolder.
         */
        void onSelected();

        void onMenuAction(MenuItem item);
    }

    /**
     * item点击回调
     */
    public interface CallBack {
        /**
         * Each method matches one tap target in onBindViewHolder. onClickOther receives the row
         * container as an anchor plus the bound position.
         */
        void onClick(ProjectEntity project);

        void onClickEdit(ProjectEntity project);

        void onClickAlarm(ProjectEntity project);

        void onClickOther(View view, int position);
    }

    public ProjectListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    public void setProjects(List<ProjectEntity> projects) {
        this.projects = projects;
        notifyDataSetChanged();
    }

    public void setSelectedListener(OnItemSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @NonNull
    @Override
    public ProjectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.project_list_item, viewGroup, false);
        return new ProjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProjectViewHolder projectViewHolder, int i) {
        // The lambdas below capture this project and i, so taps report the values from the row's
        // last bind. For the alarm tint, an alarmStatus of 0 uses black_control_un_color, and any
        // other value, for example 1, uses black_control_color.
        ProjectEntity project = projects.get(i);

        projectViewHolder.tvName.setText(project.getName());

        projectViewHolder.tvTotalTime.setText(String.format(Locale.getDefault(), context.getString(R.string.total) + ": %s", AppUtils.intToTime(project.getTotalTime())));

        //是否设置了闹钟
        if (project.getAlarmStatus() == 0)
            projectViewHolder.imgAlarm.setColorFilter(ContextCompat.getColor(context, R.color.black_control_un_color));
        else
            projectViewHolder.imgAlarm.setColorFilter(ContextCompat.getColor(context, R.color.black_control_color));


        projectViewHolder.imgAlarm.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClickAlarm(project);
            }
        });

        projectViewHolder.imgMore.setOnClickListener(view -> {
            if (callback != null) {
                callback.onClickOther(projectViewHolder.viewGroup, i);
            }
        });
        projectViewHolder.imgEdit.setOnClickListener(view -> {
            if (callback != null) {
                callback.onClickEdit(project);
            }
        });

        projectViewHolder.viewGroup.setOnClickListener(view -> {
            if (callback != null) {
                callback.onClick(project);
            }
        });
    }

    @Override
    public int getItemCount() {
        return projects == null ? 0 : projects.size();
    }


    class ProjectViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, PopupMenu.OnMenuItemClickListener {
        private TextView tvName, tvTotalTime;
        private ViewGroup viewGroup;
        private ImageView imgAlarm, imgEdit, imgMore;


        ProjectViewHolder(@NonNull View view) {
            super(view);

            viewGroup = view.findViewById(R.id.project_item);

            tvName = view.findViewById(R.id.tv_title);

            tvTotalTime = view.findViewById(R.id.tv_total_time);

            imgAlarm = view.findViewById(R.id.img_alarm);

            imgEdit = view.findViewById(R.id.img_edit);

            imgMore = view.findViewById(R.id.img_more);

        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // A PopupMenu is anchored on the pressed view, the menu resource is inflated into the
            // supplied context menu, and this holder is registered to receive item clicks.
            PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
            popupMenu.getMenuInflater().inflate(R.menu.project_item_menu, contextMenu);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            if (selectedListener != null) {
                selectedListener.onMenuAction(menuItem);
            }
            // The listener is told first, then false reports the click as not consumed.
            return false;
        }
    }
}
