/*
 * Picks a share configuration for the running app and sends it, through WeChat as a web page when
 * that entry enables WeChat and WeChat is installed, or as plain text through IntentShare
 * otherwise. The configuration list is read as JSON from the common config, or from the caller's
 * default JSON when that config is empty. The entry whose package name matches the app is used, or
 * else the first entry. A second method sends a bitmap to a WeChat chat or to moments.
 */
package com.quaratro.lib.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quaratro.lib.config.ConfigManager

class ShareUtil {

    /**
     * Share configs come from ConfigManager.getCommon().mi_app_share as a JSON list of ShareBean;
     * [default] is parsed instead when that config is empty.
     */
    fun share(context: Context, default:String,icon:Int) {
        var shareBean: ShareBean? = null
        try {
            val configList:List<ShareBean>
            if (!TextUtils.isEmpty(ConfigManager.getCommon().mi_app_share)) {
                configList = Gson().fromJson(ConfigManager.getCommon().mi_app_share, object : TypeToken<List<ShareBean>>() {}.type)
            } else {
                configList = Gson().fromJson(default, object : TypeToken<List<ShareBean>>() {}.type)
            }
            var find:Boolean = false
            // There is no break, so if several entries share the app's package name, the last one
            // is kept.
            for (bean in configList) {
                //如果是自己的
                if (TextUtils.equals(context.packageName, bean.packageName)) {
                    shareBean = bean
                    find = true
                }
            }
            //找不到自己的就展示第一个
            if(!find&&configList.isNotEmpty()){
                shareBean = configList[0]
            }
        } catch (e: Exception) {
            // A parse failure leaves shareBean null, so the let block below shares nothing.
            e.printStackTrace()
        }
        shareBean?.let {
            // An entry with wechatShare true needs a non-null wechatAppId, or the !! throws here,
            // outside the try.
            val wechat: WechatShare? = if (it.wechatShare) WechatShare(context, it.wechatAppId!!) else null
            if (wechat != null && wechat.isInstalled()) {
                wechat.shareWebpage(it.url, it.title, it.message, BitmapFactory.decodeResource(context.resources, icon), WechatShare.WECHAT_SHARE_SCENE)

            } else {
                IntentShare.shareText(context, "${it.message}\n${it.url}")
            }
        }
    }

    fun shareWechatImage(context: Context, wechatAppId: String, bitmap: Bitmap, type: Int) {
        val wechat: WechatShare = WechatShare(context, wechatAppId)
        // Type 1 goes to moments, and any other value goes to a chat.
        when (type) {
            1 -> {
                wechat.shareImage(bitmap, WechatShare.WECHAT_CIRCLE_SHARE_SCENE)
            }
            else -> {
                wechat.shareImage(bitmap, WechatShare.WECHAT_SHARE_SCENE)
            }
        }
    }
}
