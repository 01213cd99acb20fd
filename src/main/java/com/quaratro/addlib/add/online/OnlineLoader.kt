/*
 * Implements LoadBehavior for online jump ads: it checks the context and config, filters the
 * config's info list down to displayable items, picks one item with a per-method show counter kept
 * in shared preferences, and hands the config back through onSuccess with the chosen item and the
 * context set on it. Every failure, including any exception thrown along the way, reports through
 * onFailed and stops there.
 */
package com.quaratro.addlib.add.online

import android.content.Context
import android.text.TextUtils
import com.quaratro.lib.config.bean.ConfigAdvertData
import com.quaratro.lib.config.bean.online.TypeOnlineData
import com.quaratro.lib.config.behavior.load.LoadBehavior
import com.quaratro.lib.config.listener.OnAdvertLoadListener

class OnlineLoader : LoadBehavior {

    companion object {
        private const val PREF_APP_ONLINE_DISPLAY_NUM = "PREF_APP_ONLINE_DISPLAY_NUM"
    }

    override fun load(
        context: Context?,
        data: ConfigAdvertData?,
        listener: OnAdvertLoadListener?
    ) {
        try {
            if (data == null) {
                listener?.onFailed("online load error config data is null")
                return
            }
            if (context == null) {
                listener?.onFailed("online load error context is null")
                return
            }
            val onlineDataList = getValidOnlineData(data)
            // A null info list and a filtered-to-empty list both end here.
            if (onlineDataList.isNullOrEmpty()) {
                listener?.onFailed("online load error valid data is null")
                return
            }

            // 根据开屏或者插屏，选取展示目标
            val method = data.method
            val onlineData = getCurrentOnlineData(context, onlineDataList, method)
            if (onlineData == null) {
                listener?.onFailed("online load error online data is null")
                return
            }

            (data as OnlineConfigData).data = onlineData
            // After the cast above, data is smart-cast to OnlineConfigData, so context can be set
            // directly; a config of another class fails the cast and reaches the catch as
            // onFailed.
            data.context = context
            listener?.onSuccess(data)

        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onFailed("online load error " + e.message)
        }
    }

    /**
     * Holds no fields or resources, so there is nothing to free.
     */
    override fun release() {

    }

    /**
     * 获取可用的跳转数据
     */
    private fun getValidOnlineData(configAdvertData: ConfigAdvertData): List<TypeOnlineData>? {
        // In round mode this removes items from configAdvertData.info in place, so the
        // filtered-out items are gone from the config itself. Non-round mode never removes
        // anything and returns a new one-item list.
        val data = configAdvertData.info
        data?.apply {
            val iterator = this.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Round mode tests the config's isOpen for every item, while non-round mode tests
                // each item's own isOpen flag.
                if (configAdvertData.isRound) {
                    // 轮播模式：配置开启且有图片的才保留
                    if (!configAdvertData.isOpen || TextUtils.isEmpty(item.pic)) {
                        iterator.remove()
                        continue
                    }
                } else {
                    // 非轮播模式，以第一条开启且有图片的为准
                    if (item.isOpen && !TextUtils.isEmpty(item.pic)) {
                        return arrayListOf(item)
                    } else {
                        continue
                    }
                }
            }
        }
        // Non-round mode found no open item with a picture, so there is nothing to show.
        return if (configAdvertData.isRound) data else null
    }

    /**
     * 获取当前要展示的跳转数据
     */
    private fun getCurrentOnlineData(
        context: Context,
        onlineDataList: List<TypeOnlineData>,
        method: String
    ): TypeOnlineData? {
        // 取出展示几次了
        val sp = context.getSharedPreferences(PREF_APP_ONLINE_DISPLAY_NUM, Context.MODE_PRIVATE)
        val exposureNum = sp.getInt(method, 0)
        // The incremented count is saved before the pick, so the next call for the same method
        // moves to the next item.
        sp.edit().putInt(method, exposureNum + 1).apply()
        // The count before this show picks the item, so the first call shows item 0. With 3
        // items, stored counts 0, 1, 2 pick indices 0, 1, 2. Each method keeps its own count.
        return onlineDataList[exposureNum % onlineDataList.size]
    }
}
