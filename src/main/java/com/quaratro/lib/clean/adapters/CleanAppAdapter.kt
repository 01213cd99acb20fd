/*
 * Shows a checkable list of AppCleanData rows and reports each tick change to block. Rows arrive
 * one at a time through addData or all at once through setNewInstance, and clear empties the list;
 * each path ends with its own notify call so the RecyclerView redraws. A click on a row's box
 * flips that item's isCheck flag and passes the item and the new flag to block.
 */
package com.quaratro.lib.clean.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quaratro.lib.clean.R
import com.quaratro.lib.clean.data.AppCleanData

class CleanAppAdapter(val block: (AppCleanData, Boolean) -> Unit) :
    RecyclerView.Adapter<CleanAppAdapter.CleanAppViewHolder>() {

    /**
     * Changed here only through the methods below, so each change is paired with a notify call.
     */
    private var list = mutableListOf<AppCleanData>()

    fun getData(): List<AppCleanData> {
        return list
    }

    fun addData(data: AppCleanData) {
        list.add(data)
        // After add, the new row sits at size - 1: with three rows, adding a fourth notifies
        // position 3.
        notifyItemInserted(list.size - 1)
    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    fun setNewInstance(list: List<AppCleanData>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    class CleanAppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgIcon: ImageView = view.findViewById(R.id.img_icon)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvSize: TextView = view.findViewById(R.id.tv_size)
        val checkBox: CheckBox = view.findViewById(R.id.checkbox)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CleanAppViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.clean_module_clean_app_item, parent, false)
        return CleanAppViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: CleanAppViewHolder, position: Int) {
        val data = list[position]
        // An item with no icon falls back to the bundled APK-file drawable.
        if (data.icon == null) {
            Glide.with(holder.itemView.context)
                .load(
                    ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.drawable.clean_module_icon_apk_file
                    )
                )
                .into(holder.imgIcon)
        } else {
            Glide.with(holder.itemView.context)
                .load(data.icon)
                .into(holder.imgIcon)
        }
        holder.tvName.setText(data.name)
        holder.tvSize.setText(data.size)
        holder.checkBox.isChecked = data.isCheck
        // The listener is set again on every bind, so a recycled holder acts on the row it now
        // shows; the box is re-set from isCheck so the item's flag, not the widget, decides the
        // state.
        holder.checkBox.setOnClickListener {
            data.isCheck = !data.isCheck
            holder.checkBox.isChecked = data.isCheck
            block.invoke(data, data.isCheck)
        }
    }

}
