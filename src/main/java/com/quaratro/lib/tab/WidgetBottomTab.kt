/*
 * A five-slot bottom navigation bar whose click handling, visibility, labels and icons come from a
 * JSON list of HomeNavData entries. dynamicTab stores the JSON in content and parses it. For each
 * entry it wires the click area at that entry's position and sets the slot's visibility, then
 * replaces text and icon unless a time window rules them out. setCurrentTab flips the selected
 * state of one image/text pair, which drives the selector colours and state drawables built here.
 * needReplace and getWebInfo re-parse content on every call, and iconArray and textColor are read
 * during dynamicTab, so they must be set before it runs.
 */
package com.quaratro.lib.tab

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quaratro.lib.R
import com.quaratro.lib.config.ConfigManager

import java.text.SimpleDateFormat
import java.util.Locale

class WidgetBottomTab : LinearLayout {

    /**
     * attachToRoot is true, so the returned root is this layout itself and every findViewById
     * below searches the inflated children.
     */
    private val root = LayoutInflater.from(context).inflate(R.layout.widget_bottom_tab_layout, this, true)

    // 点击范围
    private val view0 = root.findViewById<View>(R.id.view_0)

    private val view1 = root.findViewById<View>(R.id.view_1)

    private val view2 = root.findViewById<View>(R.id.view_2)

    private val view3 = root.findViewById<View>(R.id.view_3)

    /**
     * The digit in each view, tv and img name is the position value (0 to 4) that every when block
     * in this class switches on.
     */
    private val view4 = root.findViewById<View>(R.id.view_4)

    // 文案
    private val tv0 = root.findViewById<TextView>(R.id.tv_0)

    private val tv1 = root.findViewById<TextView>(R.id.tv_1)

    private val tv2 = root.findViewById<TextView>(R.id.tv_2)

    private val tv3 = root.findViewById<TextView>(R.id.tv_3)

    private val tv4 = root.findViewById<TextView>(R.id.tv_4)

    // 图标
    private val img0 = root.findViewById<ImageView>(R.id.image_0)

    private val img1 = root.findViewById<ImageView>(R.id.image_1)

    private val img2 = root.findViewById<ImageView>(R.id.image_2)

    private val img3 = root.findViewById<ImageView>(R.id.image_3)

    private val img4 = root.findViewById<ImageView>(R.id.image_4)

    /**
     * Raw JSON array of HomeNavData, kept so needReplace and getWebInfo can parse it again later;
     * null until assigned.
     */
    var content: String? = null

    /**
     * Local drawable ids indexed by position, used when an entry has no icon URL and as Glide
     * placeholder and error image; a position past its end gives id 0.
     */
    var iconArray = intArrayOf()

    /**
     * Colour state list resource applied when an entry's useWebColor is not a "#" colour string.
     */
    var textColor = R.color.default_nav_bottom_color

    var callback: OnSelectTabListener? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    interface OnSelectTabListener {
        fun onClickTab(index: Int)
    }

    /**
     * Any index outside 0..4 leaves every tab unselected.
     */
    fun setCurrentTab(index: Int) {
        img0.isSelected = index == 0
        tv0.isSelected = index == 0
        img1.isSelected = index == 1
        tv1.isSelected = index == 1
        img2.isSelected = index == 2
        tv2.isSelected = index == 2
        img3.isSelected = index == 3
        tv3.isSelected = index == 3
        img4.isSelected = index == 4
        tv4.isSelected = index == 4
        postInvalidate()
    }

    /**
     * Returns false only when content parses to a non-empty list whose first entry has position 0;
     * null content, an empty list, a parse error or a first position of, say, 2 all give true.
     */
    fun needReplace():Boolean{
        try {
            val list = Gson().fromJson<List<HomeNavData>>(content, object : TypeToken<List<HomeNavData>>() {}.type)
            if (list.isNullOrEmpty()){
                return true
            }
            if (list[0].position == 0){
                return false
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return true
    }

    fun dynamicTab(value: String) {
        this.content = value
        if (this.content == null){
            return
        }
        try {
            val list = Gson().fromJson<List<HomeNavData>>(content, object : TypeToken<List<HomeNavData>>() {}.type)
            // 时间校验
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            // Entries whose position is not 0..4 match no branch anywhere and change nothing; with
            // duplicate positions the later entry overwrites the click listener, text and icon.
            list.forEach { data ->
                when (data.position) {
                    0 -> view0.setOnClickListener {
                        setCurrentTab(0)
                        callback?.onClickTab(data.position)
                    }
                    1 -> view1.setOnClickListener {
                        setCurrentTab(1)
                        callback?.onClickTab(data.position)
                    }
                    2 -> view2.setOnClickListener {
                        setCurrentTab(2)
                        callback?.onClickTab(data.position)
                    }
                    3 -> view3.setOnClickListener {
                        setCurrentTab(3)
                        callback?.onClickTab(data.position)
                    }
                    4 -> view4.setOnClickListener {
                        setCurrentTab(4)
                        callback?.onClickTab(data.position)
                    }
                }
                // 隐藏或者显示
                hideWithShow(data)
                // The window is half-open: text and icon change only when startTime <= now <
                // endTime. If either string is empty or fails to parse, its time stays 0, so
                // endTime <= now and the slot keeps its layout defaults. Click wiring and
                // visibility above are applied either way.
                if (data.iconWithTextUseTime) {
                    val currentTime = System.currentTimeMillis()
                    var startTime = 0L
                    var endTime = 0L
                    if (!TextUtils.isEmpty(data.startTime) && !TextUtils.isEmpty(data.endTime)) {
                        try {
                            startTime = format.parse(data.startTime).time
                            endTime = format.parse(data.endTime).time
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    if (startTime > currentTime || endTime <= currentTime) {
                        // Acts as continue, moving on to the next entry.
                        return@forEach
                    } else {
                        changeTabTextAndIcon(data)
                    }
                } else {
                    changeTabTextAndIcon(data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hideWithShow(data: HomeNavData) {
        when (data.position) {
            0 -> {
                showViewVisible(view0, data)
            }
            1 -> {
                showViewVisible(view1, data)
            }
            2 -> {
                showViewVisible(view2, data)
            }
            3 -> {
                showViewVisible(view3, data)
            }
            4 -> {
                showViewVisible(view4, data)
            }
        }
    }

    /**
     * needVisible forces the slot visible; otherwise isOpen decides only when the ConfigManager
     * check returns true, and the slot is GONE when it returns false.
     */
    private fun showViewVisible(view: View, data: HomeNavData) {
        if (data.needVisible) {
            view.visibility = View.VISIBLE
        } else {
            if (ConfigManager.getOnlineSwitchVersionCode(context)) {
                view.visibility = if (data.isOpen) View.VISIBLE else View.GONE
            } else {
                view.visibility = View.GONE
            }
        }
    }

    private fun changeTabTextAndIcon(data: HomeNavData) {
        var iconID = 0
        val position = data.position
        // Guards the array read, so positions without a local icon pass id 0 on to setIcon.
        if (position < iconArray.size) {
            iconID = iconArray[position]
        }
        when (position) {
            0 -> {
                setText(tv0, data.title, data.useWebColor)
                setIcon(img0, data.icon, data.defaultIcon, iconID)
            }
            1 -> {
                setText(tv1, data.title, data.useWebColor)
                setIcon(img1, data.icon, data.defaultIcon, iconID)
            }
            2 -> {
                setText(tv2, data.title, data.useWebColor)
                setIcon(img2, data.icon, data.defaultIcon, iconID)
            }
            3 -> {
                setText(tv3, data.title, data.useWebColor)
                setIcon(img3, data.icon, data.defaultIcon, iconID)
            }
            4 -> {
                setText(tv4, data.title, data.useWebColor)
                setIcon(img4, data.icon, data.defaultIcon, iconID)
            }
        }
    }

    /**
     * An empty title leaves both text and colour untouched. A colour starting with "#" builds a
     * selector: grey #ACACAC when unselected, the given colour when selected. Color.parseColor
     * throws on a malformed value such as "#12", and that exception reaches the outer catch in
     * dynamicTab, skipping all remaining entries.
     */
    private fun setText(view: TextView, title: String?, titleColor: String?) {
        if (!TextUtils.isEmpty(title)) {
            view.text = title
            if (!TextUtils.isEmpty(titleColor) && titleColor!!.startsWith("#")) {
                val colorSelector = ColorStateList(arrayOf(
                    intArrayOf(-android.R.attr.state_selected),
                    intArrayOf(android.R.attr.state_selected)),
                    intArrayOf(Color.parseColor("#ACACAC"), Color.parseColor(titleColor)))
                view.setTextColor(colorSelector)
            } else {
                view.setTextColor(ContextCompat.getColorStateList(context, textColor))
            }
        }
    }

    private fun setIcon(view: ImageView, url: String?, defaultUrl: String?, res: Int) {
        // No URL means the local resource is shown and any remote default icon is ignored.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(res)
        } else {
            // The default image is loaded first and becomes the unselected state. Only after it
            // arrives is the selected URL requested, and the StateListDrawable is set once both
            // are ready. Only onResourceReady is overridden, so if the second load never succeeds
            // the view keeps the plain default image in both states.
            if (!TextUtils.isEmpty(defaultUrl)) {
                val drawable = StateListDrawable()
                Glide.with(context).asDrawable().load(defaultUrl)
                    .into(object : SimpleTarget<Drawable?>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                            drawable.addState(intArrayOf(-android.R.attr.state_selected), resource)
                            view.setImageDrawable(resource)
                            Glide.with(context).asDrawable().load(url)
                                .into(object : SimpleTarget<Drawable?>() {
                                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                                        drawable.addState(intArrayOf(android.R.attr.state_selected), resource)
                                        view.setImageDrawable(drawable)
                                    }
                                })
                        }
                    })
            } else {
                // With no default URL there is a single image with no selected variant; res is
                // shown while loading and if the load fails.
                val requestOptions = RequestOptions()
                requestOptions.placeholder(res)
                requestOptions.error(res)
                Glide.with(context).load(url).apply(requestOptions).into(view)
            }
        }
    }

    /**
     * index is matched against each entry's position, not the list index, yet the size check still
     * requires list.size > index: with three entries, a request for position 4 returns null even
     * if such an entry exists. useWeb is changed only on this freshly parsed copy, so the change
     * lasts only for the returned object.
     */
    fun getWebInfo(index: Int): HomeNavData? {
        try {
            val list = Gson().fromJson<List<HomeNavData>>(content, object : TypeToken<List<HomeNavData>>() {}.type)
            if (list.size > index) {
                var data: HomeNavData? = null
                val size = list.size
                for (i in 0 until size) {
                    if (list[i].position == index) {
                        data = list[i]
                        break
                    }
                }
                if (data != null) {
                    // Entries with a web value and useWeb true go through the optional time check
                    // below. All other found entries return with useWeb true only when scheme is
                    // non-empty and useActivity is false.
                    if (!TextUtils.isEmpty(data.web) && data.useWeb) {
                        // 时间校验
                        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                        if (data.useTime) {
                            val currentTime = System.currentTimeMillis()
                            // Unlike dynamicTab, a parse failure here is not caught locally; it
                            // reaches the outer catch and the method returns null. Missing start
                            // or end text makes both times 0, which also returns null.
                            val startTime = if (TextUtils.isEmpty(data.startTime) || TextUtils.isEmpty(data.endTime)) {
                                0L
                            } else {
                                format.parse(data.startTime).time
                            }
                            val endTime = if (TextUtils.isEmpty(data.startTime) || TextUtils.isEmpty(data.endTime)) {
                                0L
                            } else {
                                format.parse(data.endTime).time
                            }
                            // The same half-open window as in dynamicTab: outside [startTime,
                            // endTime) the entry is withheld entirely.
                            return if (startTime > currentTime || endTime <= currentTime) {
                                null
                            } else {
                                data.useWeb = !data.useActivity
                                data
                            }
                        }
                        data.useWeb = !data.useActivity
                        return data
                    }
                    data.useWeb = !TextUtils.isEmpty(data.scheme) && !data.useActivity
                    return data
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

}
