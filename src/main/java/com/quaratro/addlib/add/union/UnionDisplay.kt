/*
 * Shows ads through TTAdSdk for three DisplayBehavior entry points: displayBanner, displayInsert
 * and displayFull cast the config to UnionConfigData, read its ad type and pick one private
 * loader, while displayFloat always reports failure. Each loader builds an AdSlot from the ad's
 * code id and sizes and asks a fresh AdNative for one kind of ad. It then passes the SDK's
 * callbacks to the OnAdvertListener as progress text (onResult) plus display, click, close, video
 * and failure events. Loaded express and full-screen ads and the splash fallback timer sit in
 * fields. The banner, native, insert and draw loaders add this object as an observer of the host
 * AppCompatActivity, so onDestroy runs when that activity is destroyed.
 */
package com.quaratro.addlib.add.union

import android.app.Activity
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.quaratro.lib.config.bean.ConfigAdvertData
import com.quaratro.lib.config.behavior.diaplay.DisplayBehavior
import com.quaratro.lib.config.listener.OnAdvertListener

/**
 * Every load assigns into the fields below, so one instance reused for many slots keeps only the
 * most recent ad of each kind and one timer.
 */
class UnionDisplay : DisplayBehavior, LifecycleObserver {

    /**
     * Latest banner from displayRealBanner. A new banner load overwrites the reference, and
     * onDestroy destroys only the ad held at that moment.
     */
    private var ttBannerExpressAd: TTNativeExpressAd? = null
    /**
     * Latest express interstitial, set by displayRealInsert and released in onDestroy.
     */
    private var ttInsertExpressAd: TTNativeExpressAd? = null
    /**
     * Shared by displayNativeBanner and displayDrawVideo. Whichever of them loaded last owns this
     * field, and only that ad is destroyed in onDestroy.
     */
    private var ttNativeExpressAd: TTNativeExpressAd? = null
    /**
     * Latest full-screen video ad, assigned and shown inside displayFullVideo's load callback.
     */
    private var ttFullVideoAd: TTFullScreenVideoAd? = null

    /**
     * Used only by the splash path. displayRealSplash cancels and clears any previous timer before
     * creating the next, so this instance runs at most one at a time.
     */
    private var countDownTimer: CountDownTimer? = null

    @Keep
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Each safe call is a no-op when that kind of ad was never loaded. The splash loader never
        // adds the observer itself, so the cancel below applies only when another loader
        // registered this object with the same activity.
        ttInsertExpressAd?.destroy()
        ttNativeExpressAd?.destroy()
        ttBannerExpressAd?.destroy()
        countDownTimer?.cancel()
    }

    /**
     * Banner slot dispatcher. Types 1 and 4 produce inline views in data.parent, and 2 goes
     * through displayInsert's own dispatch. Types 5 and 6 play videos, and any other type, 3 and 7
     * included, falls back to the plain banner. Example: ad.type 4 calls displayNativeBanner.
     */
    override fun displayBanner(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            // A null data, or one that is not UnionConfigData, throws on this cast and ends in the
            // catch below as failed. A missing inner data or ad yields null and takes the explicit
            // throw branch.
            val ad = (data as UnionConfigData).data?.ad
            if (ad != null) {
                when (ad.type) {
                    UNION_TYPE_BANNER -> displayRealBanner(data, listener)
                    UNION_TYPE_NATIVE -> displayNativeBanner(data, listener)
                    UNION_TYPE_INSERT -> displayInsert(data, listener)
                    UNION_TYPE_FULL_VIDEO -> displayFullVideo(data, listener)
                    UNION_TYPE_REWARD_VIDEO -> displayRewardVideo(data, listener)
                    else -> displayRealBanner(data, listener)
                }
            } else throw IllegalAccessException("union ad is null")
        } catch (e: Exception) {
            // Only errors raised before a loader starts reach this catch. Each loader wraps its
            // own body in a try and reports its own failure.
            e.printStackTrace()
            listener?.failed("union display error ${e.message}")
        }
    }

    /**
     * Insert slot dispatcher. Type 2 shows the express interstitial, 6 and 5 play videos and 7
     * loads a draw feed ad. Every other type falls back to the express interstitial.
     */
    override fun displayInsert(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val ad = (data as UnionConfigData).data?.ad
            if (ad != null) {
                when (ad.type) {
                    UNION_TYPE_INSERT -> displayRealInsert(data, listener)
                    UNION_TYPE_REWARD_VIDEO -> displayRewardVideo(data, listener)
                    UNION_TYPE_FULL_VIDEO -> displayFullVideo(data, listener)
                    // Type 7 reaches displayDrawVideo only through this dispatcher. displayBanner
                    // sends the same type to the plain banner.
                    UNION_TYPE_DRAW -> displayDrawVideo(data, listener)
                    else -> displayRealInsert(data, listener)
                }
            } else throw IllegalAccessException("union ad is null")
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("union display error ${e.message}")
        }
    }

    override fun displayFloat(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        // No floating format exists for this SDK here, so the call ends at once in failed without
        // reading data.
        listener?.failed("union no have float")
    }

    /**
     * Full slot dispatcher. Type 5 plays a full-screen video, and every other type, 3 included,
     * loads a splash ad into data.parent.
     */
    override fun displayFull(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val ad = (data as UnionConfigData).data?.ad
            if (ad != null) {
                when (ad.type) {
                    UNION_TYPE_SPLASH -> displayRealSplash(data, listener)
                    UNION_TYPE_FULL_VIDEO -> displayFullVideo(data, listener)
                    else -> displayRealSplash(data, listener)
                }
            } else throw IllegalAccessException("union ad is null")
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("union display error ${e.message}")
        }
    }

    /**
     * Loads one express banner and, once it renders, places the view centered in data.parent in
     * place of whatever was there.
     */
    private fun displayRealBanner(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            // The ad is read again with !! even though the dispatchers checked it. A direct call
            // with missing data therefore fails inside this method's own catch.
            val ad = (data as UnionConfigData).data!!.ad!!
            // Registration ties onDestroy to this activity. Any other context is still accepted
            // for loading, but onDestroy is then not called for it.
            if (data.context is AppCompatActivity) {
                (data.context as AppCompatActivity).lifecycle.addObserver(this)
            }
            // size gives the express view width and height as floats, and imageSize gives the
            // image width and height as ints. Each needs at least two entries, or the index throws
            // into the catch below. Example: size [600, 90] requests a 600 by 90 express view.
            val adSlot = AdSlot.Builder()
                .setCodeId(ad.codeId)
                .setSupportDeepLink(true)
                .setAdCount(ad.adCount)
                .setExpressViewAcceptedSize(ad.size[0].toFloat(), ad.size[1].toFloat())
                .setImageAcceptedSize(ad.imageSize[0].toInt(), ad.imageSize[1].toInt())
                .build()
            val adManager = TTAdSdk.getAdManager()
            // A new AdNative is created from data.context on every call and is not kept.
            val adNative = adManager.createAdNative(data.context)
            // The SDK answers through the listener below. The surrounding try covers only the
            // setup up to and including this call.
            adNative.loadBannerExpressAd(
                adSlot,
                object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String?) {
                        // A load error clears the parent, which also removes a banner left there
                        // by an earlier call. The listener then gets the progress text followed by
                        // failed.
                        data.parent.removeAllViews()
                        listener?.onResult("${data.method} - 穿山甲 - Banner - 加载失败 $code - $message")
                        listener?.failed("union native load error $code - $message")
                    }

                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                        // Load success is reported before the list is checked. An empty or null
                        // result therefore yields the success text, then the no-ad text and
                        // failed.
                        listener?.onResult("${data.method} - 穿山甲 - Banner - 加载成功")
                        if (ads.isNullOrEmpty()) {
                            listener?.onResult("${data.method} - 穿山甲 - Banner - 没有广告")
                            listener?.failed("union native load ad is null")
                        } else {
                            // Only the first ad is used, even when adCount requests more.
                            ttBannerExpressAd = ads[0]
                            ttBannerExpressAd?.apply {
                                // 30 * 1000 gives 30000 ms between carousel slides.
                                setSlideIntervalTime(30 * 1000)//设置轮播间隔 ms
                                setExpressInteractionListener(object :
                                    TTNativeExpressAd.ExpressAdInteractionListener {
                                    override fun onAdClicked(view: View?, type: Int) {
                                        listener?.onResult("${data.method} - 穿山甲 - Banner - 点击广告")
                                        listener?.onClick(data.method,null)
                                    }

                                    override fun onAdShow(view: View?, type: Int) {
                                        listener?.onResult("${data.method} - 穿山甲 - Banner - 广告展示")
                                        listener?.onDisplay(data.method)
                                    }

                                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                                        // A render failure only produces progress text. failed is
                                        // not called, and the parent keeps its current content.
                                        listener?.onResult("${data.method} - 穿山甲 - Banner - 渲染失败")
                                    }

                                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                                        listener?.onResult("${data.method} - 穿山甲 - Banner - 渲染成功")
                                        // Clearing just before adding leaves this rendered view as
                                        // the only child of the parent.
                                        data.parent.removeAllViews()
                                        if (view != null) {
                                            // WRAP_CONTENT with CENTER gravity comes from
                                            // FrameLayout.LayoutParams, so the gravity only takes
                                            // effect if data.parent lays out children as a
                                            // FrameLayout does.
                                            val params = FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            )
                                            params.gravity = Gravity.CENTER
                                            data.parent.addView(view, params)
                                        }
                                    }
                                })
                                // The Activity cast runs inside the load callback. Unlike the
                                // insert and video loaders, this path does not check up front that
                                // the context is an Activity.
                                setDislikeCallback(data.context as Activity,
                                    object : TTAdDislike.DislikeInteractionCallback {
                                        override fun onSelected(
                                            position: Int,
                                            value: String?
                                        ) {
                                            // Choosing a dislike reason removes the banner and
                                            // reports close. Cancelling the dialog only reports
                                            // text.
                                            data.parent.removeAllViews()
                                            listener?.onResult("${data.method} - 穿山甲 - Banner - 点击不喜欢")
                                            listener?.close()
                                        }

                                        override fun onCancel() {
                                            listener?.onResult("${data.method} - 穿山甲 - Banner - 取消不喜欢")
                                        }
                                    })
                                // render() comes after both listeners are set so that
                                // onRenderSuccess or onRenderFail reaches the callbacks above.
                                render()
                            }
                        }
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("union display error ${e.message}")
        }
    }

    /**
     * Follows the banner flow through loadNativeExpressAd. There is no carousel interval, and
     * loadSuccessForView is told about the parent once the view is added.
     */
    private fun displayNativeBanner(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val ad = (data as UnionConfigData).data!!.ad!!
            if (data.context is AppCompatActivity) {
                (data.context as AppCompatActivity).lifecycle.addObserver(this)
            }
            val adSlot = AdSlot.Builder()
                .setCodeId(ad.codeId)
                .setSupportDeepLink(true)
                .setAdCount(ad.adCount)
                .setExpressViewAcceptedSize(ad.size[0].toFloat(), ad.size[1].toFloat())
                .setImageAcceptedSize(ad.imageSize[0].toInt(), ad.imageSize[1].toInt())
                .build()
            val adManager = TTAdSdk.getAdManager()
            val adNative = adManager.createAdNative(data.context)
            adNative.loadNativeExpressAd(
                adSlot,
                object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String?) {
                        data.parent.removeAllViews()
                        listener?.onResult("${data.method} - 穿山甲 - 原生模板 - 加载失败 $code - $message")
                        listener?.failed("union native load error $code - $message")
                    }

                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                        // Unlike the banner path, no load-success text is sent before this empty
                        // check.
                        if (ads.isNullOrEmpty()) {
                            listener?.onResult("${data.method} - 穿山甲 - 原生模板 - 没有广告")
                            listener?.failed("union native load ad is null")
                        } else {
                            // Stored in the field shared with the draw loader, replacing whatever
                            // ad that held.
                            ttNativeExpressAd = ads[0]
                            ttNativeExpressAd?.apply {
                                setExpressInteractionListener(object :
                                    TTNativeExpressAd.ExpressAdInteractionListener {
                                    override fun onAdClicked(view: View?, type: Int) {
                                        listener?.onResult("${data.method} - 穿山甲 - 原生模板 - 点击广告")
                                        listener?.onClick(data.method,null)
                                    }

                                    override fun onAdShow(view: View?, type: Int) {
                                        listener?.onResult("${data.method} - 穿山甲 - 原生模板 - 广告展示")
                                        listener?.onDisplay(data.method)
                                    }

                                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                                        listener?.onResult("${data.method} - 穿山甲 - 原生模板 - 渲染失败")
                                    }

                                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                                        listener?.onResult("${data.method} - 穿山甲 - 原生模板 - 渲染成功")
                                        data.parent.removeAllViews()
                                        if (view != null) {
                                            val params = FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            )
                                            params.gravity = Gravity.CENTER
                                            data.parent.addView(view, params)
                                            // The listener receives the container, not the ad
                                            // view, and only when the SDK supplied a non-null
                                            // view.
                                            listener?.loadSuccessForView(data.parent)
                                        }
                                    }
                                })
                                setDislikeCallback(data.context as Activity,
                                    object : TTAdDislike.DislikeInteractionCallback {
                                        override fun onSelected(
                                            position: Int,
                                            value: String?
                                        ) {
                                            data.parent.removeAllViews()
                                            listener?.onResult("${data.method} - 穿山甲 - 原生模板 - 点击不喜欢")
                                            listener?.close()
                                        }

                                        override fun onCancel() {
                                            listener?.onResult("${data.method} - 穿山甲 - 原生模板 - 取消不喜欢")
                                        }
                                    })
                                render()
                            }
                        }
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("union display error ${e.message}")
        }
    }

    /**
     * Loads an express interstitial and shows it over the activity. Nothing is ever placed in
     * data.parent.
     */
    private fun displayRealInsert(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val ad = (data as UnionConfigData).data!!.ad!!
            // Showing needs an Activity: another context fails here, inside the try, and not in
            // the SDK's callback.
            val activity = data.context as Activity
            if (data.context is AppCompatActivity) {
                (data.context as AppCompatActivity).lifecycle.addObserver(this)
            }
            val adSlot = AdSlot.Builder()
                .setCodeId(ad.codeId)
                .setSupportDeepLink(true)
                .setAdCount(ad.adCount)
                .setExpressViewAcceptedSize(ad.size[0].toFloat(), ad.size[1].toFloat())
                .setImageAcceptedSize(ad.imageSize[0].toInt(), ad.imageSize[1].toInt())
                .build()
            val adManager = TTAdSdk.getAdManager()
            val adNative = adManager.createAdNative(data.context)
            // loadInteractionExpressAd reports through the listener below. The activity captured
            // above is what the render callback later shows on.
            adNative.loadInteractionExpressAd(
                adSlot,
                object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String?) {
                        // data.parent is not cleared on error here, since this loader never puts
                        // anything into it.
                        listener?.onResult("${data.method} - 穿山甲 - 插屏 - 加载失败 $code - $message")
                        listener?.failed("union insert load error $code - $message")
                    }

                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                        listener?.onResult("${data.method} - 穿山甲 - 插屏 - 加载成功")
                        if (ads.isNullOrEmpty()) {
                            listener?.onResult("${data.method} - 穿山甲 - 插屏 - 没有广告")
                            listener?.failed("union insert load ad is null")
                        } else {
                            // First ad only, kept so onDestroy can release it.
                            ttInsertExpressAd = ads[0]
                            ttInsertExpressAd?.apply {
                                setExpressInteractionListener(object :
                                    TTNativeExpressAd.ExpressAdInteractionListener {
                                    override fun onAdClicked(view: View?, type: Int) {
                                        listener?.onResult("${data.method} - 穿山甲 - 插屏 - 点击广告")
                                        listener?.onClick(data.method,null)
                                    }

                                    override fun onAdShow(view: View?, type: Int) {
                                        listener?.onResult("${data.method} - 穿山甲 - 插屏 - 广告展示")
                                        listener?.onDisplay(data.method)
                                    }

                                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                                        // A render failure only logs. No interstitial appears, and
                                        // neither failed nor close is sent.
                                        listener?.onResult("${data.method} - 穿山甲 - 插屏 - 渲染失败")
                                    }

                                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                                        listener?.onResult("${data.method} - 穿山甲 - 插屏 - 渲染成功")
                                        // The insert appears only after rendering succeeds.
                                        this@apply.showInteractionExpressAd(activity)
                                    }
                                })
                                render()
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("union display error ${e.message}")
        }
    }

    /**
     * Loads one rewarded video and plays it over the activity as soon as the SDK returns it. The
     * ad object is not kept in a field.
     */
    private fun displayRewardVideo(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val ad = (data as UnionConfigData).data!!.ad!!
            // As for the insert, a context that is not an Activity fails here.
            val activity = data.context as Activity
            // One ad per request whatever adCount says, and only imageSize is read from the sizes.
            // The user id and orientation values are passed as written.
            var adSlot = AdSlot.Builder()
                .setCodeId(ad.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(ad.imageSize[0].toInt(), ad.imageSize[1].toInt())
                .setUserID("")
                .setOrientation(1)
                .build()
            // The AdNative is created and used in one chain, and the callbacks below arrive after
            // this call returns.
            TTAdSdk.getAdManager().createAdNative(data.context).loadRewardVideoAd(
                adSlot,
                object : TTAdNative.RewardVideoAdListener {
                    override fun onError(code: Int, message: String?) {
                        listener?.onResult("${data.method} - 穿山甲 - 激励视频 - 加载错误：$code - $message")
                        // The SDK message goes to failed as is and may be null. The other loaders
                        // send a prefixed message with the code.
                        listener?.failed(message)
                    }

                    override fun onRewardVideoCached() {
                        listener?.onResult("${data.method} - 穿山甲 - 激励视频 - 视频缓存")
                    }

                    // Inside this callback, ad is the SDK reward ad and shadows the config ad read
                    // above. When it is null, the safe call skips everything and the listener
                    // hears nothing further.
                    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                        ad?.apply {
                            setRewardAdInteractionListener(object :
                                TTRewardVideoAd.RewardAdInteractionListener {
                                override fun onRewardVerify(
                                    rewardVerify: Boolean,
                                    rewardAmount: Int,
                                    rewardName: String?
                                ) {
                                    // Reward validity, amount and name reach only the progress
                                    // text. No listener event carries them.
                                    listener?.onResult("${data.method} - 穿山甲 - 激励视频 - 激励回调：是否有效：$rewardVerify - 奖励数量：$rewardAmount - 奖励名称：$rewardName")
                                }

                                override fun onSkippedVideo() {
                                    listener?.onResult("${data.method} - 穿山甲 - 激励视频 - 视频跳过")
                                }

                                override fun onAdShow() {
                                    listener?.onResult("${data.method} - 穿山甲 - 激励视频 - 视频展示")
                                    // Display is reported twice: onDisplay with the slot method,
                                    // then videoDisplay.
                                    listener?.onDisplay(data.method)
                                    listener?.videoDisplay()
                                }

                                override fun onAdVideoBarClick() {
                                    listener?.onResult("${data.method} - 穿山甲 - 激励视频 - 广告下载bar点击回调")
                                    listener?.onClick(data.method,null)
                                }

                                override fun onVideoComplete() {
                                    listener?.onResult("${data.method} - 穿山甲 - 激励视频 - 视频播放完成")
                                    // Completion is forwarded as videoComplete. Close is reported
                                    // separately when onAdClose arrives.
                                    listener?.videoComplete()
                                }

                                override fun onAdClose() {
                                    listener?.onResult("${data.method} - 穿山甲 - 激励视频 - 视频关闭")
                                    listener?.close()
                                }

                                override fun onVideoError() {
                                    listener?.onResult("${data.method} - 穿山甲 - 激励视频 - 视频错误")
                                    // A playback error sends failed with a fixed message,
                                    // independent of any earlier display or completion events.
                                    listener?.failed("视频错误")
                                }
                            })
                            // Shown as soon as it loads, without waiting for onRewardVideoCached.
                            showRewardVideoAd(activity)
                        }
                    }

                })
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("union display error ${e.message}")
        }
    }

    /**
     * Loads one full-screen video, keeps it in ttFullVideoAd and shows it over the activity when
     * it loads.
     */
    private fun displayFullVideo(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val ad = (data as UnionConfigData).data!!.ad!!
            // As for the insert, a context that is not an Activity fails here.
            val activity = data.context as Activity
            // No ad count or express size goes into this slot, only the code id, deep link support
            // and imageSize.
            var adSlot = AdSlot.Builder()
                .setCodeId(ad.codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ad.imageSize[0].toInt(), ad.imageSize[1].toInt())
                .build()
            TTAdSdk.getAdManager().createAdNative(data.context)
                .loadFullScreenVideoAd(
                    adSlot,
                    object : TTAdNative.FullScreenVideoAdListener {
                        override fun onError(code: Int, message: String?) {
                            listener?.onResult("${data.method} - 穿山甲 - 全屏视频 - 加载错误 $code - $message")
                            listener?.failed("union splash load error $code - $message")
                        }

                        override fun onFullScreenVideoCached() {
                            listener?.onResult("${data.method} - 穿山甲 - 开屏视频 - 缓存完成")
                        }

                        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                            // With a null ad, both safe calls below do nothing, so nothing shows
                            // and the listener gets neither display nor failure.
                            ttFullVideoAd = ad
                            ttFullVideoAd?.setFullScreenVideoAdInteractionListener(object :
                                TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                                override fun onSkippedVideo() {
                                    listener?.onResult("${data.method} - 穿山甲 - 开屏视频 - 点击跳过")
                                }

                                override fun onAdShow() {
                                    listener?.onResult("${data.method} - 穿山甲 - 开屏视频 - 视频展示")
                                    listener?.onDisplay(data.method)
                                    listener?.videoDisplay()
                                }

                                override fun onAdVideoBarClick() {
                                    listener?.onResult("${data.method} - 穿山甲 - 开屏视频 - 视频bar点击")
                                    listener?.onClick(data.method,null)
                                }

                                override fun onVideoComplete() {
                                    // Completion is only logged here. Unlike the rewarded path,
                                    // videoComplete is not called.
                                    listener?.onResult("${data.method} - 穿山甲 - 开屏视频 - 视频播放完成")
                                }

                                override fun onAdClose() {
                                    listener?.onResult("${data.method} - 穿山甲 - 开屏视频 - 视频关闭")
                                    listener?.close()
                                }
                            })
                            // Shown as soon as it loads, without waiting for
                            // onFullScreenVideoCached.
                            ttFullVideoAd?.showFullScreenVideoAd(activity)
                        }

                    })
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("union display error ${e.message}")
        }
    }

    /**
     * A local 5000 ms timer runs alongside the SDK's own load timeout. If no SDK callback cancels
     * the timer before the ad shows, it reports close on its own.
     */
    private fun displayRealSplash(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            // The splash slot reads only imageSize from the sizes. This loader never adds the
            // lifecycle observer.
            val ad = (data as UnionConfigData).data!!.ad!!
            val adSlot = AdSlot.Builder()
                .setCodeId(ad.codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ad.imageSize[0].toInt(), ad.imageSize[1].toInt())
                .build()
            // Cancelling and clearing the earlier timer first keeps a previous splash's onFinish
            // from reporting close during this new load.
            countDownTimer?.let {
                it.cancel()
                countDownTimer = null
            }
            // 5000 ms in total with 1000 ms ticks that do nothing, so only onFinish matters.
            // Example: if no SDK callback cancels the timer within 5 s, close fires at 5000 ms.
            countDownTimer = object : CountDownTimer(5000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    listener?.onResult("${data.method} - 穿山甲 - 开屏 - 自定义倒计时结束")
                    listener?.close()
                }
            }
            val adNative = TTAdSdk.getAdManager().createAdNative(data.context)
            // The third argument is the SDK load timeout: ad.time, or 5000 when that is null.
            // Example: with ad.time 3000 the SDK calls onTimeout near 3 s, which cancels the local
            // timer. With 8000 the local timer can report close at 5 s while the SDK is still
            // loading.
            adNative.loadSplashAd(
                adSlot,
                object : TTAdNative.SplashAdListener {
                    override fun onError(code: Int, message: String?) {
                        countDownTimer?.cancel()
                        listener?.onResult("${data.method} - 穿山甲 - 开屏 - 加载错误 $code - $message")
                        listener?.failed("union splash load error $code - $message")
                    }

                    override fun onTimeout() {
                        // Error, timeout, show and a null ad cancel the local timer: once the ad
                        // shows, the SDK's own countdown (onAdTimeOver) or a skip ends it.
                        countDownTimer?.cancel()
                        listener?.onResult("${data.method} - 穿山甲 - 开屏 - 加载超时")
                        listener?.failed("union splash load timeout")
                    }

                    override fun onSplashAdLoad(ad: TTSplashAd?) {
                        // Load done is reported first. A non-null ad then has its splash view put
                        // into the parent before its interaction listener is set.
                        listener?.onResult("${data.method} - 穿山甲 - 开屏 - 加载完成")
                        if (ad != null) {
                            val view = ad.splashView
                            data.parent.removeAllViews()
                            // addView without params leaves the layout to the parent's defaults.
                            data.parent.addView(view)
                            ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                                override fun onAdClicked(view: View?, type: Int) {
                                    countDownTimer?.cancel()
                                    listener?.onResult("${data.method} - 穿山甲 - 开屏 - 点击")
                                    listener?.onClick(data.method,null)
                                }

                                override fun onAdShow(view: View?, type: Int) {
                                    countDownTimer?.cancel()
                                    listener?.onResult("${data.method} - 穿山甲 - 开屏 - 展示")
                                    listener?.onDisplay(data.method)
                                }

                                override fun onAdSkip() {
                                    countDownTimer?.cancel()
                                    listener?.onResult("${data.method} - 穿山甲 - 开屏 - 点击跳过")
                                    listener?.close()
                                }

                                // This handler does not cancel the local timer itself. In the
                                // usual order, onAdShow has already cancelled it.
                                override fun onAdTimeOver() {
                                    listener?.onResult("${data.method} - 穿山甲 - 开屏 - 倒计时结束")
                                    listener?.close()
                                }
                            })
                        } else {
                            countDownTimer?.cancel()
                            listener?.onResult("${data.method} - 穿山甲 - 开屏 - 没有广告")
                            listener?.failed("union splash load ad is null")
                        }
                    }

                },
                ad.time?:5000
            )
            // Started only after the load request is issued, so the 5 s window covers loading until
            // the ad shows. If an exception occurs earlier, the timer never starts.
            countDownTimer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("union display error ${e.message}")
        }
    }

    /**
     * Loads a draw feed express ad sized to the whole screen and hands its view to the listener,
     * which must place it. data.parent is never filled here.
     */
    private fun displayDrawVideo(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val ad = (data as UnionConfigData).data!!.ad!!
            if (data.context is AppCompatActivity) {
                (data.context as AppCompatActivity).lifecycle.addObserver(this)
            }
            // The express size is the screen width and height in pixels from displayMetrics, for
            // example 1080 by 2340 on such a screen. A null context throws from !! into the catch.
            val adSlot = AdSlot.Builder()
                .setCodeId(ad.codeId)
                .setSupportDeepLink(true)
                .setAdCount(ad.adCount)
                .setExpressViewAcceptedSize(data.context!!.resources.displayMetrics.widthPixels.toFloat(), data.context!!.resources.displayMetrics.heightPixels.toFloat())
                .build()
            val adManager = TTAdSdk.getAdManager()
            val adNative = adManager.createAdNative(data.context)
            adNative.loadExpressDrawFeedAd(
                adSlot,
                object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String?) {
                        // The parent is cleared on error even though this loader never adds to it,
                        // so an inline ad left there by another loader disappears.
                        data.parent.removeAllViews()
                        listener?.onResult("${data.method} - 穿山甲 - 原生模板 - 加载失败 $code - $message")
                        listener?.failed("union native load error $code - $message")
                    }

                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                        if (ads.isNullOrEmpty()) {
                            listener?.onResult("${data.method} - 穿山甲 - 原生模板 - 没有广告")
                            listener?.failed("union native load ad is null")
                        } else {
                            // Stored in the field shared with the native banner loader, replacing
                            // whatever ad that held.
                            ttNativeExpressAd = ads[0]
                            ttNativeExpressAd?.apply {
                                setCanInterruptVideoPlay(true)
                                setExpressInteractionListener(object :
                                    TTNativeExpressAd.ExpressAdInteractionListener {
                                    override fun onAdClicked(view: View?, type: Int) {
                                        listener?.onResult("${data.method} - 穿山甲 - Draw信息流 - 点击广告")
                                        listener?.onClick(data.method,null)
                                    }

                                    override fun onAdShow(view: View?, type: Int) {
                                        listener?.onResult("${data.method} - 穿山甲 - Draw信息流 - 广告展示")
                                        listener?.onDisplay(data.method)
                                    }

                                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                                        listener?.onResult("${data.method} - 穿山甲 - Draw信息流 - 渲染失败")
                                    }

                                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                                        listener?.onResult("${data.method} - 穿山甲 - Draw信息流 - 渲染成功")
                                        // this@apply refers to the draw ad, so the listener
                                        // receives its express view rather than a container.
                                        listener?.loadSuccessForView(this@apply.expressAdView)
                                    }
                                })
                                render()
                            }
                        }
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("union display error ${e.message}")
        }
    }

    /**
     * Type codes that the three dispatchers compare against ad.type. A code outside 1 to 7 goes to
     * each dispatcher's else branch.
     */
    companion object {
        private const val UNION_TYPE_BANNER = 1
        private const val UNION_TYPE_INSERT = 2
        private const val UNION_TYPE_SPLASH = 3
        private const val UNION_TYPE_NATIVE = 4
        private const val UNION_TYPE_FULL_VIDEO = 5
        private const val UNION_TYPE_REWARD_VIDEO = 6
        private const val UNION_TYPE_DRAW = 7
    }

}
