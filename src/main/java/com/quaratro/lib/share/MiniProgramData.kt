/*
 * Holds the fields that describe a mini program to share, with a nullable fallback web link.
 */
package com.quaratro.lib.share

data class MiniProgramData(
        val packageName: String,
        val appId: String,
        //小程序username
        val userName: String,
        //小程序路径
        val path: String,
        //兼容低版本的网页链接
        val url: String?)
