/*
 * One share configuration entry, matched by package name to pick an app's share content.
 */
package com.quaratro.lib.share

data class ShareBean(
        val packageName:String,
        val title:String,
        val message:String,
        val url:String,
        val wechatShare:Boolean,//是否是微信分享
        val wechatAppId:String?)//微信id
