/*
 * Shows short-video files as thumbnails with a size label and a selection mark, and reports each
 * selection change to block. setData swaps in a new list and redraws every row; a click anywhere
 * on a row flips that FileNode's isSelect and updates the mark.
 */
package com.quaratro.lib.clean.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quaratro.lib.clean.R
import com.quaratro.lib.clean.data.FileNode

class ShortVideoAdapter(val block: (FileNode, Boolean) -> Unit) :
    RecyclerView.Adapter<ShortVideoAdapter.ShortVideoViewHolder>() {

    private var list: List<FileNode> = arrayListOf()

    fun setData(list: List<FileNode>) {
        // Keeps the caller's list object itself, not a copy, so getData hands back that same list.
        this.list = list
        notifyDataSetChanged()
    }

    fun getData(): List<FileNode> {
        return list
    }

    inner class ShortVideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.image_icon)
        val tvSize: TextView = view.findViewById(R.id.tv_size)
        val checkBox: ImageView = view.findViewById(R.id.checkbox)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortVideoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.clean_module_short_video_item, parent, false)
        return ShortVideoViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ShortVideoViewHolder, position: Int) {
        val data = list[position]
        Glide.with(holder.itemView.context)
            .load(data.file)
            .into(holder.imageView)
        holder.tvSize.setText(data.size)
        // The mark is an ImageView, so selection shows through its selected state; the listener
        // below is rebound on each bind to capture this row's data.
        holder.checkBox.isSelected = data.isSelect
        holder.itemView.setOnClickListener {
            data.isSelect = !data.isSelect
            holder.checkBox.isSelected = data.isSelect
            block.invoke(data, data.isSelect)
        }
    }
}
