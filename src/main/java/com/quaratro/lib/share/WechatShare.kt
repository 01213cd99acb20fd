/*
 * Wraps the WeChat open SDK to send text, images, music, video, web pages and mini programs. Each
 * public method builds a media object and wraps it in a WXMediaMessage with a title, a description
 * and an optional thumbnail encoded through BitmapUtils. It then hands the message to sendReq with
 * a scene. sendReq checks again that WeChat is installed, tags the request with a transaction id
 * built from the type and the time, and sends it through the API created at construction;
 * otherwise it shows a toast.
 */
package com.quaratro.lib.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.Locale

class WechatShare(val context: Context, val wechatId:String ) {
    companion object {
        /**
         * sendReq copies these scene codes into SendMessageToWX.Req.scene; ShareUtil passes 0 or
         * 1.
         */
        const val WECHAT_SHARE_SCENE = 0          //聊天界面
        const val WECHAT_CIRCLE_SHARE_SCENE = 1//朋友圈
        const val WECHAT_FAVORITE_SHARE_SCENE = 2;//添加到微信收藏
        /**
         * Width and height of thumbnails; scaling to a square stretches non-square images, so
         * 400x200 becomes 200x200.
         */
        private const val IMAGE_SIZE = 200
        /**
         * These type strings only prefix the transaction id built in sendReq.
         */
        private const val WECHAT_SHARE_TYPE_TEXT = "text"
        private const val WECHAT_SHARE_TYPE_IMAGE = "image"
        private const val WECHAT_SHARE_TYPE_MUSCI = "music"
        private const val WECHAT_SHARE_TYPE_VIDEO = "video"
        private const val WECHAT_SHARE_TYPE_HTML = "webpage"
        private const val WECHAT_SHARE_TYPE_MINIPROGRAM = "miniprogram"
    }

    /**
     * Created once per instance with the given app id, and every share call goes through it.
     */
    private val mApi: IWXAPI = WXAPIFactory.createWXAPI(context, wechatId, true)

    fun isInstalled(): Boolean = mApi.isWXAppInstalled

    /**
     * 纯文本分享
     */
    fun shareText(text: String, scene: Int) {
        val textObject = WXTextObject()
        textObject.text = text
        val mediaMessage = WXMediaMessage()
        mediaMessage.mediaObject = textObject
        mediaMessage.description = text
        sendReq(WECHAT_SHARE_TYPE_TEXT, mediaMessage, scene)
    }

    /**
     * 分享本地图片
     */
    fun shareImage(image: Int, scene: Int) {
        // Decodes the drawable resource at full size; the same bitmap backs both the image object
        // and the thumbnail.
        val bmp = BitmapFactory.decodeResource(context.resources, image)
        val imgObj = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        // The full bitmap is recycled just after the thumbnail is made, unless the scale gave the
        // same bitmap back (an image of the thumbnail's size); the thumbnail is recycled after
        // encoding.
        val thumbBmp = Bitmap.createScaledBitmap(bmp, IMAGE_SIZE, IMAGE_SIZE, true)
        if (thumbBmp !== bmp) bmp.recycle()
        msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, true)
        sendReq(WECHAT_SHARE_TYPE_IMAGE, msg, scene)
    }


    /**
     * 分享本地图片
     */
    fun shareImage(image: Bitmap, scene: Int) {
        // The caller's bitmap goes into the image object unscaled and is never recycled here, so
        // the caller keeps ownership.
        val imgObj = WXImageObject(image)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        val thumbBmp = Bitmap.createScaledBitmap(image, IMAGE_SIZE, IMAGE_SIZE, true)
        // Passing false leaves the thumbnail unrecycled; if the input is already 200x200, the
        // scale can return the same bitmap, which the image object still uses.
        msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, false)
        sendReq(WECHAT_SHARE_TYPE_IMAGE, msg, scene)
    }

    /**
     * 分享网络音乐
     */
    fun shareMusic(url: String, title: String, desc: String, thumb: Bitmap?, scene: Int) {
        val musicObject = WXMusicObject()
        musicObject.musicUrl = url
        val msg = WXMediaMessage()
        msg.mediaObject = musicObject
        msg.title = title
        msg.description = desc
        // Without a thumbnail, the message carries no thumbData.
        if (thumb != null) {
            val thumbBmp = Bitmap.createScaledBitmap(thumb, IMAGE_SIZE, IMAGE_SIZE, true)
            msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, false)
        }
        sendReq(WECHAT_SHARE_TYPE_MUSCI, msg, scene)
    }

    /**
     * 网络视频分享
     */
    fun shareVideo(url: String, title: String, desc: String, thumb: Bitmap?, scene: Int) {
        val videoObject = WXVideoObject()
        videoObject.videoUrl = url
        val msg = WXMediaMessage(videoObject)
        msg.title = title
        msg.description = desc
        if (thumb != null) {
            val thumbBmp = Bitmap.createScaledBitmap(thumb, IMAGE_SIZE, IMAGE_SIZE, true)
            msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, false)
        }
        sendReq(WECHAT_SHARE_TYPE_VIDEO, msg, scene)
    }

    /**
     * 网页链接分享
     */
    fun shareWebpage(url: String, title: String, desc: String, thumb: Bitmap?, scene: Int) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val mediaMessage = WXMediaMessage(webpage)
        mediaMessage.title = title
        mediaMessage.description = desc
        if (thumb != null) {
            // 设置缩略图
            val thumbBmp = Bitmap.createScaledBitmap(thumb, IMAGE_SIZE, IMAGE_SIZE, true)
            mediaMessage.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, false)
        }
        sendReq(WECHAT_SHARE_TYPE_HTML, mediaMessage, scene)
    }


    /**
     * 分享微信小程序
     *
     * @param url             兼容低版本的网页链接
     * @param userName        小程序原始ID
     * @param path            小程序页面路径
     * @param title           小程序消息title
     * @param desc            小程序消息desc
     * @param thumb           小程序消息封面图片
     */
    fun shareMiniProgram(url: String?, userName: String, path: String?,
                         title: String, desc: String, thumb: Bitmap?) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = url // 兼容低版本的网页链接
        // Always targets the release build of the mini program.
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = userName     // 小程序原始id
        miniProgramObj.path = path            //小程序页面路径

        val msg = WXMediaMessage(miniProgramObj)
        msg.title = title                    // 小程序消息title
        msg.description = desc               // 小程序消息desc
        if (thumb != null) {
            // Mini program covers use a 50x50 thumbnail rather than IMAGE_SIZE.
            val thumbBmp = Bitmap.createScaledBitmap(thumb, 50, 50, true)
            msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, false)
        }

        // Mini programs are always sent to a chat, since this method takes no scene parameter.
        sendReq(WECHAT_SHARE_TYPE_MINIPROGRAM, msg, WECHAT_SHARE_SCENE)
    }

    private fun sendReq(shareType: String, mediaMessage: WXMediaMessage, type: Int) {
        // Checked here as well, so callers that skip isInstalled still get a toast instead of a
        // send.
        if (mApi.isWXAppInstalled) {
            val req = SendMessageToWX.Req()
            // The type name plus the current milliseconds, so "webpage" at 1234 gives
            // "webpage_1234"; the default locale affects only how the digits are formatted.
            req.transaction = String.format(Locale.getDefault(), "%s_%d", shareType, System.currentTimeMillis())
            req.message = mediaMessage
            req.scene = type
            // The app id given to the constructor is also sent as userOpenId.
            req.userOpenId = wechatId
            mApi.sendReq(req)
        } else {
            Toast.makeText(context, context.getString(R.string.share_wechat_error), Toast.LENGTH_SHORT).show()
        }
    }
}
