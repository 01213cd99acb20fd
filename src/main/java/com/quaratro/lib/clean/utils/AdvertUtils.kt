package com.quaratro.lib.clean.utils

import android.app.Activity
import android.widget.FrameLayout
import com.quaratro.lib.config.ConfigManager
import com.quaratro.lib.config.listener.OnAdvertListener

object AdvertUtils {
    /**
     * A null activity shows nothing and fires no listener callback. A null container becomes a new
     * detached FrameLayout, and a null listener becomes a no-op one.
     */
    private fun showAdvert(
        activity: Activity?, viewGroup: FrameLayout?,
        method: String, listener: OnAdvertListener? = null
    ) {

        if (activity == null)
            return

        ConfigManager.getInstance().showConfig(
            activity,
            arrayOf(viewGroup ?: FrameLayout(activity)),
            listener ?: object : OnAdvertListener() {},
            method
        )
    }

    /**
     * 清理动画跟完成回调的动画
     */
    fun showCleanAnimFinishVideo(activity: Activity?, type: String?,listener: AdvertCallBack) {
        // listener.next() runs right away for VIP users or a null activity, otherwise after the
        // advert closes or fails; an exception (e.g. the ad config not yet initialised) counts as a
        // failed advert, so the flow always goes on.
        try {
            if (activity != null) {
                if(!CleanAdvertForVipUtils.getAdvertIsVip(activity.application)) {
                    // A null or unknown type falls back to the storage push slot, the same one as
                    // "1".
                    val state: String = when (type) {
                        "1" -> //推送 手机存储
                            "add_push_storage_insert"
                        "2" -> //推送 内存
                            "add_push_memory_insert"
                        "3" -> //推送 微信
                            "add_push_wechat_insert"
                        "4" -> //清理 急速加速
                            "add_clean_speed_storage_insert"
                        "5" -> //清理 内存
                            "add_clean_memory_insert"
                        "6" -> //清理 手机内存
                            "add_clean_storage_insert"
                        "7" -> //清理 短视频
                            "add_clean_short_video_insert"
                        "8" ->  //清理 微信
                            "add_clean_wechat_insert"
                        "9" ->  //病毒查杀
                            "add_push_virus_insert"
                        else -> "add_push_storage_insert"
                    }
                    showAdvert(activity, null, state, object : OnAdvertListener() {
                        override fun failed(msg: String?) {
                            super.failed(msg)

                            listener.next()
                        }

                        override fun close() {
                            super.close()
                            listener.next()
                        }
                    })
                }else{
                    listener.next()
                }
            }else{
                listener.next()
            }
        }catch (e:Exception){
            e.printStackTrace()
            listener.next()
        }
    }

    /**
     * failed() has an empty default, so implementers need only next(). This object only ever calls
     * next().
     */
    interface AdvertCallBack {
        fun next()
        fun failed() {}
    }
}
