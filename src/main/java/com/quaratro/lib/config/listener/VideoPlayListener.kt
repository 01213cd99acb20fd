/*
 * Callbacks a video player raises during playback; none takes arguments or returns a value.
 */
package com.quaratro.lib.config.listener

interface VideoPlayListener {

    fun onShow()

    fun onClick()

    fun onClose()

    fun onReward()

    fun onError()

    fun outTimer()

    fun onComplete()

}
