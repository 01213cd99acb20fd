/*
 * Shows the icon of each ApplicationInfo in dataList, and setDataList replaces the whole list.
 * Icons load off the main thread inside the activity's lifecycleScope, and Glide puts each one in
 * its view only if the holder still shows the same item. Each bind also makes the icon a square of
 * the precomputed height, with a bottom margin.
 */
package com.quaratro.lib.clean.adapters

import android.content.pm.ApplicationInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quaratro.lib.clean.R
import com.quaratro.lib.clean.utils.ScreenUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CleanVirusAdapter(var mContext: AppCompatActivity) :
    RecyclerView.Adapter<CleanVirusAdapter.ViewHolder>() {

    private val dataList = ArrayList<ApplicationInfo>() // 数据

    /**
     * Both sizes are computed once, when the adapter is built, through dpAdapt with mContext.
     */
    private val height = dpAdapt(60F).toInt() // item的高度
    private val bottomMargin = dpAdapt(25F).toInt() // item底部的间距

    fun setDataList(list: ArrayList<ApplicationInfo>) {
        dataList.clear()
        // Copies the elements, so later changes to the caller's list don't reach the adapter until
        // it is set again.
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.clean_module_clean_virus_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = dataList[position]

        // icon: a load that ends after the holder was bound to another row leaves that row's icon
        holder.iconIv.setTag(R.id.app_icon_iv, info)
        mContext.lifecycleScope.launch {
            // loadIcon runs on the IO dispatcher, and the rest of the coroutine resumes on the
            // lifecycleScope's main dispatcher; the job is cancelled when the activity is
            // destroyed.
            val drawable = withContext(Dispatchers.IO) { info.loadIcon(mContext.packageManager) }
            if (holder.iconIv.getTag(R.id.app_icon_iv) === info) {
                Glide.with(mContext).load(drawable).into(holder.iconIv)
            }
        }

        // 适配item
        (holder.iconIv.layoutParams as FrameLayout.LayoutParams).apply {
            // The cast requires the icon's parent to be a FrameLayout; the width is also set from
            // height, so the icon is square.
            setMargins(0, 0, 0, bottomMargin)
            this.height = this@CleanVirusAdapter.height
            this.width = this@CleanVirusAdapter.height
            holder.iconIv.layoutParams = this
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconIv: ImageView = itemView.findViewById(R.id.app_icon_iv)
    }

    private fun dpAdapt(dp: Float) = ScreenUtil.dpAdapt(mContext, dp)

}
