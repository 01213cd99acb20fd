/*
 * RecyclerView adapter for a plan's ordered actions that also serves as the drag target for
 * ItemTouchHelper. It holds the caller's list by reference, so insertions, removals and drag moves
 * made here change the caller's list too. Each row shows a name, a total and an icon with a
 * background colour, both picked by index from AppUtils lists. Taps go out through CallBack, and
 * pressing the handle starts a drag through OnStartDragListener. The helper then calls onItemMove
 * while the held row is tinted through the ViewHolder hooks.
 */
package com.quaratro.fitnesstimer.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;
import com.quaratro.fitnesstimer.ui.helper.ItemTouchHelperAdapter;
import com.quaratro.fitnesstimer.ui.helper.ItemTouchHelperViewHolder;
import com.quaratro.fitnesstimer.ui.helper.OnStartDragListener;
import com.quaratro.fitnesstimer.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ActionListAdapter extends RecyclerView.Adapter<ActionListAdapter.TaskViewHolder>
        implements ItemTouchHelperAdapter {

    private LayoutInflater inflater;
    /**
     * Replaced by setTaskEntities with the caller's own list, so every mutation below lands in
     * that list.
     */
    private List<ActionEntity> tasks = new ArrayList<>();
    private CallBack callBack;
    /**
     * Resource id lists loaded once. Each row indexes them with its action's iconPosition and
     * colorPosition.
     */
    private List<Integer> iconList, colorList;

    public void setDragStartListener(OnStartDragListener dragStartListener) {
        this.dragStartListener = dragStartListener;
    }

    // 在拖拽开始的时候启用
    private OnStartDragListener dragStartListener;

    //当拖拽的时候回调
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The item is moved by swapping neighbours one step at a time, so the other rows keep
        // their relative order. Example: [A,B,C,D] moved from 1 to 3 swaps (1,2) and then (2,3),
        // giving [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(tasks, i, i + 1);
            }
            tasks.get(toPosition).setSort(tasks.get(fromPosition).getSort());
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(tasks, i, i - 1);
            }

            tasks.get(toPosition).setSort(tasks.get(fromPosition).getSort() + 1);
        }


        // The sort values of the rows now at fromPosition and toPosition are then exchanged.
        // TaskActivity overwrites every sort with its list index in saveProject, so the saved
        // order follows the list.
        int temp = tasks.get(toPosition).getSort();

        tasks.get(toPosition).setSort(tasks.get(fromPosition).getSort());

        tasks.get(fromPosition).setSort(temp);

        // A single move notification lets RecyclerView animate the row without rebinding the
        // others.
        notifyItemMoved(fromPosition, toPosition);
    }

    //当用户滑出ItemView 的时候回调
    @Override
    public void onItemDismiss(int position) {
        // No range refresh follows here, unlike removeAction, so rows below keep the index
        // captured at their last bind.
        tasks.remove(position);
        notifyItemRemoved(position);
    }

    public ActionListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        iconList = AppUtils.getSportIcon();
        colorList = AppUtils.getSportIconColor();
    }

    public void setTaskEntities(List<ActionEntity> taskEntities) {
        // Stores the given list itself, not a copy. A null list makes getItemCount report 0.
        this.tasks = taskEntities;
        notifyDataSetChanged();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * tasks must not be null here. The new row is inserted at the end; with 5 items that is row 4.
     */
    public void addTaskEntity(ActionEntity taskEntity) {
        tasks.add(taskEntity);
        notifyItemInserted(tasks.size() - 1);
    }

    /**
     * 移除指定项目
     *
     * @param index 项目位置
     */
    public void removeAction(int index) {
        // The range refresh rebinds every row after the removed one, so their listeners capture
        // the new positions. Example: with 5 rows, removing index 1 leaves 4, and the range (1, 3)
        // rebinds rows 1 to 3.
        tasks.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, getItemCount() - index);
    }


    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = inflater.inflate(R.layout.action_list_item, viewGroup, false);

        return new TaskViewHolder(view);
    }

    /**
     * 内存复用，所以可能会出现数据错乱问题
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final TaskViewHolder taskViewHolder, final int i) {
        // The listeners below capture taskEntity and i at bind time. Callbacks report those values
        // until the row is bound again.
        final ActionEntity taskEntity = tasks.get(i);
        //显示活动名称
        taskViewHolder.tvTitle.setText(taskEntity.getName());

        //总时长
        taskViewHolder.tvTotalTime.setText(String.format(Locale.getDefault(), taskViewHolder.itemView.getContext()
                .getString(R.string.total) + ": %s", AppUtils.intToTime(taskEntity.getTotalTime())));

        /*设置图片*/
        if (taskEntity.getIconPosition() == -1) {
            // An iconPosition of -1 means no icon was chosen, so the row shows a default drawable
            // on the colour at index 2. Otherwise both iconPosition and colorPosition must be
            // valid indexes into iconList and colorList.
            taskViewHolder.imgIcon.setImageResource(R.drawable.action_default);
            taskViewHolder.imgIcon.setCircleBackgroundColorResource(colorList.get(2));
        } else {
            taskViewHolder.imgIcon.setImageResource(iconList.get(taskEntity.getIconPosition()));
            taskViewHolder.imgIcon.setCircleBackgroundColorResource(colorList.get(taskEntity.getColorPosition()));
        }
        taskViewHolder.imgMore.setOnClickListener(v -> {
            if (callBack != null) {
                // The row's container view is passed so the host can anchor its popup there.
                callBack.onClickMore(taskViewHolder.viewGroup, i);
            }
        });

        //按住移动
        taskViewHolder.imgItemMove.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts the drag, so pressing the handle begins it at once.
                // Returning true consumes every touch on the handle. dragStartListener must be set
                // before any row is touched.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(taskViewHolder);
                }
                return true;
            }
        });

        //修改单个活动
        taskViewHolder.viewGroup.setOnClickListener(v -> {
            if (callBack != null) {
                // A row tap hands the host the action and its bound position for editing.
                callBack.onClickEdit(taskEntity, i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks != null ? tasks.size() : 0;
    }

    /**
     * 更多菜单点击回调
     */
    public interface CallBack {
        /**
         * Implemented by the host screen. onClickSort receives a holder to drag, onClickEdit an
         * action and its index, and onClickMore an anchor view and an index.
         */
        void onClickSort(RecyclerView.ViewHolder holder);

        void onClickEdit(ActionEntity actionEntity, int position);

        void onClickMore(View view, int position);
    }

    class TaskViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private CircleImageView imgIcon;
        private TextView tvTitle, tvTotalTime;
        private ImageView imgItemMove, imgMore;
        private ViewGroup viewGroup;

        TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_icon);
            viewGroup = itemView.findViewById(R.id.action_item);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTotalTime = itemView.findViewById(R.id.tv_total_time);
            imgItemMove = itemView.findViewById(R.id.img_move);
            imgMore = itemView.findViewById(R.id.img_more);
        }

        @Override
        public void onItemSelected(Context context) {
            // The row is darkened while the touch helper holds it. onItemClear puts the drawable
            // background back.
            viewGroup.setBackgroundColor(Color.parseColor("#232323"));
        }

        @Override
        public void onItemClear(Context context) {
            viewGroup.setBackgroundResource(R.drawable.action_item_background);
        }
    }

}
