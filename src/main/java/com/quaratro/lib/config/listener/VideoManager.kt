/*
 * Declares a video player contract: it is set up against an Activity with app and view ids, plays
 * to a VideoPlayListener, and gives a reload outcome both as a polled Boolean and through a
 * VideoReloadListener.
 */
package com.quaratro.lib.config.listener

import android.app.Activity

interface VideoManager {

    fun init(activity: Activity, appName: String?, appId: String, viewId: String)

    fun play(activity: Activity?, listener: VideoPlayListener?)

    fun stop()

    fun setReLoadResult(listener: VideoReloadListener)

    fun reload(keyId: String)

    fun getReLoadResult(): Boolean

    companion object {
        fun log(name: String) {
        }
    }

}
