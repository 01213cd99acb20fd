/*
 * Holds string action constants for preparing and starting video ads, reached through the
 * companion object.
 */
package com.quaratro.lib.clean.data

class CleanConstants {
    companion object {

        /**
         * 准备播放视频广告
         */
        const val AD_VIDEO_PREPARE = "ad_video_prepare_action"

        /**
         * 开始播放视频广告
         */
        const val AD_VIDEO_SHOW = "ad_video_start_action"
    }
}
