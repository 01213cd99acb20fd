/*
 * Grid adapter with two modes, chosen by type. In ActionIconDialog.TYPE_DIALOG_ICON mode each cell
 * shows an icon from list, and only the cell at iconPosition gets the chosen colour as its
 * background plus a selection mark. In TYPE_DIALOG_COLOR mode each list entry is drawn as a cell
 * background, and the mark sits on colorPosition. setColorAndIcon seeds both positions and the
 * highlight colour, while the single-position setters move one mark and redraw.
 */
package com.quaratro.fitnesstimer.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.ui.dialog.ActionIconDialog;
import com.quaratro.fitnesstimer.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * ICON适配器
 */
public class ActionIconListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * color is a resolved colour value, not a resource id. It stays 0 (transparent) until
     * setColorAndIcon runs.
     */
    private int color, iconPosition, colorPosition;

    /**
     * 1.图标
     * 2.辅助色（粘贴）
     */
    private int type;
    private List<Integer> list;


    /**
     * 设置辅助色开始（粘贴）位置
     */
    public void setColorPosition(int position) {
        // Moves only the colour mark. color is not recomputed here, so the icon highlight keeps
        // the colour set by setColorAndIcon.
        this.colorPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 设置起始位置、图标
     *
     * @param colorPosition 颜色位置
     * @param iconPosition  图标位置
     */
    public void setColorAndIcon(int colorPosition, int iconPosition) {
        // colorPosition indexes AppUtils.getSportIconColor(), a list of colour resources, and must
        // lie within it. Nothing is redrawn here, so call this before the grid draws or trigger a
        // redraw afterwards.
        this.color = ContextCompat.getColor(context, AppUtils.getSportIconColor().get(colorPosition));
        this.iconPosition = iconPosition;
        this.colorPosition = colorPosition;
    }

    /**
     * 设置图标位置
     *
     * @param position 位置
     */
    public void setIconPosition(int position) {
        this.iconPosition = position;
        notifyDataSetChanged();
    }

    public ActionIconListAdapter(Context context, List<Integer> list, int type) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are inflated and looked up only for a fresh cell. A recycled view brings its
        // holder back through its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.action_icon_color_item_layout, viewGroup, false);
            holder = new ViewHolder();
            holder.imgBg = view.findViewById(R.id.img_background_color);
            holder.imgIcon = view.findViewById(R.id.img_icon);
            holder.imgIconSelect = view.findViewById(R.id.img_icon_select);
            holder.imgColorSelect = view.findViewById(R.id.img_color_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (type == ActionIconDialog.TYPE_DIALOG_ICON) {//设置图标
            if (i == iconPosition) {
                // The selected icon sits on the resolved highlight colour, and every other icon
                // sits on the fixed control colour resource.
                holder.imgBg.setImageDrawable(new ColorDrawable(color));
                holder.imgIconSelect.setVisibility(View.VISIBLE);
            } else {
                holder.imgBg.setImageDrawable(ContextCompat.getDrawable(context, R.color.black_control_color));
                holder.imgIconSelect.setVisibility(View.GONE);
            }
            holder.imgIcon.setImageResource(list.get(i));
        } else if (type == ActionIconDialog.TYPE_DIALOG_COLOR) {//设置图片背景
            // In colour mode the list entries are resource ids, each drawn directly as the cell
            // background.
            holder.imgBg.setImageDrawable(ContextCompat.getDrawable(context, list.get(i)));
            if (i == colorPosition) {
                holder.imgColorSelect.setVisibility(View.VISIBLE);
            } else {
                holder.imgColorSelect.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private class ViewHolder {
        private CircleImageView imgBg;
        private ImageView imgIcon;
        private ImageView imgColorSelect;
        private ImageView imgIconSelect;
    }

}
