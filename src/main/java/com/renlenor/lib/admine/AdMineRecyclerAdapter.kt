/*
 * Shows a list of AdMine entries as rows with an icon, a title, an optional badge and a divider,
 * and passes the tapped entry to the block callback. On construction it compares a day value
 * stored through AdMineFragment with today's day of year and clears it when they differ, so this
 * runs before any row is bound. Each bind then asks AdMineFragment whether the entry's activity_id
 * counts as clicked, and hides the badge when it does.
 */
package com.renlenor.lib.admine

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import java.util.Calendar

@Keep
class AdMineRecyclerAdapter(
    context: Context,
    private val list: List<AdMine>,
    val block: (data: AdMine) -> Unit
) : RecyclerView.Adapter<AdMineRecyclerAdapter.AdMineRecyclerViewHolder>() {
    init {
        // Reset the saved click state once a new day has started
        val lastSaveTime =
            AdMineFragment.getLastSaveTime(context)
        // Only the day-of-year number is compared, not the year, so a value saved on the same
        // calendar day of another year still matches.
        if (lastSaveTime != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            AdMineFragment.clearLastSaveTime(context)
        }
    }

    class AdMineRecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon = view.findViewById<ImageView>(R.id.image_icon)
        val title = view.findViewById<TextView>(R.id.tv_title)
        val tip = view.findViewById<TextView>(R.id.tv_tip)
        val divide: View = view.findViewById(R.id.divide)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdMineRecyclerViewHolder {
        return AdMineRecyclerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.ad_mine_item_layout, parent, false)
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: AdMineRecyclerViewHolder, position: Int) {
        val data = list[position]
        if (!TextUtils.isEmpty(data.activity_img)) {
            Glide.with(viewHolder.icon.context).load(data.activity_img).into(viewHolder.icon)
        } else {
            // A recycled holder may still show another row's icon.
            Glide.with(viewHolder.icon.context).clear(viewHolder.icon)
        }
        viewHolder.title.text = data.activity_title
        // The listener is replaced on every bind, so a recycled row reports only the entry it
        // currently shows.
        viewHolder.itemView.setOnClickListener {
            block.invoke(data)
        }
        if (TextUtils.isEmpty(data.activity_badge)) {
            viewHolder.tip.visibility = View.GONE
        } else {
            // This lookup runs only for entries with badge text, and a true result hides the badge
            // even though text exists.
            val isClicked = AdMineFragment.getTimeClickTime(
                viewHolder.tip.context,
                data.activity_id
            )
            if (isClicked) {
                viewHolder.tip.visibility = View.GONE
            } else {
                viewHolder.tip.visibility = View.VISIBLE
                viewHolder.tip.text = data.activity_badge
            }
        }
        // Only the last row hides its divider: with 3 entries, only position 2 does. VISIBLE is
        // set explicitly because a recycled holder may come from a last row.
        if (position == list.size - 1) {
            viewHolder.divide.visibility = View.GONE
        } else {
            viewHolder.divide.visibility = View.VISIBLE
        }
    }
}
