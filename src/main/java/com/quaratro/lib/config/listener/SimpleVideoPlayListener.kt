/*
 * Gives every VideoPlayListener callback except onComplete a default body that passes its name to
 * VideoManager.log, so a subclass only has to supply onComplete.
 */
package com.quaratro.lib.config.listener

abstract class SimpleVideoPlayListener : VideoPlayListener {

    override fun onShow() {
        VideoManager.log("onShow")
    }

    override fun onClick() {
        VideoManager.log("onClick")
    }

    override fun onClose() {
        VideoManager.log("onClose")
    }

    override fun onReward() {
        VideoManager.log("onReward")
    }

    override fun onError() {
        VideoManager.log("onError")
        // An error also runs the subclass's onComplete, so completion handling runs after a
        // failure too.
        onComplete()
    }

    override fun outTimer() {
        VideoManager.log("outTimer")
    }
}
