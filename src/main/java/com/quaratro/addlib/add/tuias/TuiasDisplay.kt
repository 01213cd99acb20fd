/*
 * Shows banner, streamer, interstitial, native interstitial, floating and splash ads through the
 * SDK's Fox* views and Ad class, and reports progress to an OnAdvertListener. Each public display
 * method casts the generic ConfigAdvertData to TuiasConfigData. Banner and insert then branch on
 * ad.type, and each call goes to a private method. That method builds the SDK object, maps its
 * callbacks onto listener calls, starts the load with the ad's codeId and, for view ads, adds the
 * view to data.parent. Created objects are kept in fields so that onDestroy can release them.
 * onDestroy runs when an AppCompatActivity host registered as lifecycle owner is destroyed.
 * Exceptions are caught at both levels and turned into listener.failed messages instead of
 * propagating.
 */
package com.quaratro.addlib.add.tuias

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lechuan.midunovel.nativead.Ad
import com.lechuan.midunovel.nativead.AdCallBack
import com.lechuan.midunovel.view.FoxListener
import com.lechuan.midunovel.view.FoxShListener
import com.lechuan.midunovel.view.FoxShView
import com.lechuan.midunovel.view.FoxSize
import com.lechuan.midunovel.view.FoxStreamerView
import com.lechuan.midunovel.view.FoxTbScreen
import com.lechuan.midunovel.view.FoxWallView
import com.quaratro.lib.config.bean.AdvertKeyDownEvent
import com.quaratro.lib.config.bean.ConfigAdvertData
import com.quaratro.lib.config.behavior.diaplay.DisplayBehavior
import com.quaratro.lib.config.listener.OnAdvertListener
import org.greenrobot.eventbus.EventBus

/**
 * One instance can serve many display calls. It adds itself as an observer to every
 * AppCompatActivity host it is given, and it keeps only the latest object of each ad kind in its
 * fields.
 */
class TuiasDisplay : DisplayBehavior, LifecycleObserver {

    /**
     * Each field is overwritten by the next call of its kind, so onDestroy only reaches the most
     * recent object. For example, two banner calls leave only the second FoxStreamerView in
     * bannerView. bannerView and streamerView both hold FoxStreamerView but are filled by
     * different methods.
     */
    private var bannerView: FoxStreamerView? = null
    private var floatView: FoxWallView? = null
    private var splashView: FoxShView? = null
    private var insertView: FoxTbScreen? = null
    private var streamerView: FoxStreamerView? = null
    /**
     * Set after a native insert load starts. It is reset to null when that ad's page closes.
     */
    private var nativeInsert: Ad? = null

    @Keep
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        bannerView?.destroy()
        streamerView?.destroy()
        insertView?.destroy()
        splashView?.destroy()
        floatView?.destroy()
        // Null once the native insert has reported onActivityClose, so a closed ad is not
        // destroyed again here.
        nativeInsert?.destroy()
    }

    override fun displayBanner(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            // A null data or one of another ConfigAdvertData type throws here. The catch below
            // reports it as "tuias display error ..." through failed.
            val configData = data as TuiasConfigData
            // A missing data or ad becomes an exception, so the catch below reports it, for
            // example "tuias display error tuias ad is null".
            val ad = configData.data?.ad
                ?: throw IllegalAccessException("tuias ad is null")
            // Only type 5 picks the wide streamer. For example, type 1, or any other value such as
            // 3, still shows the regular FoxSize.TMBr banner.
            if (ad.type != TUIAS_TYPE_STREAMER) {
                displayRealBanner(data, listener)
            } else {
                displayStreamer(data, listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuias display error ${e.message}")
        }
    }

    override fun displayInsert(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val configData = data as TuiasConfigData
            val ad = configData.data?.ad
                ?: throw IllegalAccessException("tuias ad is null")
            // Only type 4 takes the native Ad route. Every other value, 2 included, builds a
            // FoxTbScreen.
            if (ad.type != TUIAS_TYPE_NATIVE_INSERT) {    //常规插屏
                displayRealInsert(data, listener)
            } else {
                displayNativeInsert(data, listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuias display error ${e.message}")
        }
    }

    override fun displayFloat(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            // displayRealFloat catches every Exception itself and reports it with its own "tuias
            // display float error" message, so this catch sees only what escapes that method.
            displayRealFloat(data, listener)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuias display error ${e.message}")
        }
    }

    override fun displayFull(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            // As with float, displayRealSplash reports its own failures with "tuias display splash
            // error ...".
            displayRealSplash(data, listener)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuias display error ${e.message}")
        }
    }

    private fun displayRealFloat(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val configData = data as TuiasConfigData
            // Here a missing data or ad throws NullPointerException from !!, not the
            // IllegalAccessException of the public methods. It still ends in listener.failed.
            val ad = configData.data!!.ad!!
            // LifecycleRegistry ignores an observer that is already added, so repeated calls on
            // the same activity register this object only once.
            if (data.context is AppCompatActivity) {
                (data.context as AppCompatActivity).lifecycle.addObserver(this)
            }
            val foxWallView = FoxWallView(data.context, null)
            // Of these callbacks, only onAdExposure reports onDisplay, the two failure callbacks
            // report failed, and a click reports onClick. The close callbacks just log through
            // onResult, so listener.close is never called for the float ad.
            foxWallView.adListener = object : FoxListener {
                override fun onReceiveAd() {
                    listener?.onResult("${data.method} - 推啊SDK - 浮标 - onReceiveAd")
                }

                override fun onAdExposure() {
                    listener?.onResult("${data.method} - 推啊SDK - 浮标 - 广告曝光")
                    listener?.onDisplay(data.method)
                }

                override fun onLoadFailed() {
                    listener?.onResult("${data.method} - 推啊SDK - 浮标 - 广告加载失败")
                    listener?.failed("tuias float load failed")
                }

                override fun onFailedToReceiveAd() {
                    listener?.onResult("${data.method} - 推啊SDK - 浮标 - 广告展示失败")
                    listener?.failed("tuias float failed to receive")
                }

                override fun onAdClick() {
                    listener?.onResult("${data.method} - 推啊SDK - 浮标 - 广告点击")
                    listener?.onClick(data.method, null)
                }

                override fun onAdActivityClose(arg0: String?) {
                    listener?.onResult("${data.method} - 推啊SDK - 浮标 - 广告页面关闭")
                }

                override fun onCloseClick() {
                    listener?.onResult("${data.method} - 推啊SDK - 浮标 - 广告关闭点击")
                }
            }

            // If converting codeId to an Int throws, the load never starts, floatView keeps its
            // previous value and the view is not added.
            foxWallView.loadAd(ad.codeId.toInt(), "")
            this.floatView = foxWallView
            floatView?.let {
                // The float view fills data.parent in both directions, centred. It is attached
                // after loadAd has already been called.
                val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                lp.gravity = Gravity.CENTER
                data.parent.addView(it, lp)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuias display float error ${e.message}")
        }

    }

    private fun displayRealBanner(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val configData = data as TuiasConfigData
            // Same extraction and failure path as the float ad, reported as "tuias display banner
            // error ...".
            val ad = configData.data!!.ad!!
            if (data.context is AppCompatActivity) {
                (data.context as AppCompatActivity).lifecycle.addObserver(this)
            }
            // FoxSize.TMBr is the regular banner size. displayStreamer builds the same class with
            // FoxSize.LANDER_TMBr.
            val foxStreamerView = FoxStreamerView(data.context, FoxSize.TMBr)
            foxStreamerView.adListener = object : FoxListener {
                override fun onReceiveAd() {
                    listener?.onResult("${data.method} - 推啊SDK - Banner - onReceiveAd")
                }

                override fun onAdExposure() {
                    listener?.onResult("${data.method} - 推啊SDK - Banner - 广告曝光")
                    listener?.onDisplay(data.method)
                }

                override fun onLoadFailed() {
                    listener?.onResult("${data.method} - 推啊SDK - Banner - 广告加载失败")
                    listener?.failed("tuias banner load failed")
                }

                override fun onFailedToReceiveAd() {
                    listener?.onResult("${data.method} - 推啊SDK - Banner - 广告展示失败")
                    listener?.failed("tuias banner failed to receive")
                }

                override fun onAdClick() {
                    listener?.onResult("${data.method} - 推啊SDK - Banner - 广告点击")
                    listener?.onClick(data.method, null)

                }

                override fun onAdActivityClose(arg0: String?) {
                    listener?.onResult("${data.method} - 推啊SDK - Banner - 广告页面关闭")
                }

                override fun onCloseClick() {
                    listener?.onResult("${data.method} - 推啊SDK - Banner - 广告关闭点击")
                }
            }

            foxStreamerView.loadAd(ad.codeId.toInt(), "")
            bannerView = foxStreamerView
            bannerView?.let {
                // The banner spans the parent's width and takes only the height it needs, centred
                // in data.parent.
                val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                lp.gravity = Gravity.CENTER
                data.parent.addView(it, lp)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuias display banner error ${e.message}")
        }

    }

    /**
     * Same flow as the banner but with FoxSize.LANDER_TMBr, stored in streamerView so both can be
     * destroyed independently.
     */
    private fun displayStreamer(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val configData = data as TuiasConfigData
            // A missing data or ad fails with NullPointerException, reported as "tuias display
            // stream banner error ...".
            val ad = configData.data!!.ad!!
            if (data.context is AppCompatActivity) {
                (data.context as AppCompatActivity).lifecycle.addObserver(this)
            }
            val foxStreamerView = FoxStreamerView(data.context, FoxSize.LANDER_TMBr)
            foxStreamerView.adListener = object : FoxListener {
                override fun onReceiveAd() {
                    listener?.onResult("${data.method} - 推啊SDK - 横幅 - onReceiveAd")
                }

                override fun onAdExposure() {
                    listener?.onResult("${data.method} - 推啊SDK - 横幅 - 广告曝光")
                    listener?.onDisplay(data.method)
                }

                override fun onLoadFailed() {
                    listener?.onResult("${data.method} - 推啊SDK - 横幅 - 广告加载失败")
                    listener?.failed("tuias stream banner load failed")
                }

                override fun onFailedToReceiveAd() {
                    listener?.onResult("${data.method} - 推啊SDK - 横幅 - 广告展示失败")
                    listener?.failed("tuias stream banner failed to receive")
                }

                override fun onAdClick() {
                    listener?.onResult("${data.method} - 推啊SDK - 横幅 - 广告点击")
                    listener?.onClick(data.method, null)
                }

                override fun onAdActivityClose(arg0: String?) {
                    listener?.onResult("${data.method} - 推啊SDK - 横幅 - 广告页面关闭")
                }

                override fun onCloseClick() {
                    listener?.onResult("${data.method} - 推啊SDK - 横幅 - 广告关闭点击")
                }
            }

            // The streamer's load, field assignment and attach order match the banner's, only into
            // streamerView.
            foxStreamerView.loadAd(ad.codeId.toInt(), "")
            streamerView = foxStreamerView
            streamerView?.let {
                val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                lp.gravity = Gravity.CENTER
                data.parent.addView(it, lp)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuias display stream banner error ${e.message}")
        }

    }

    private fun displayNativeInsert(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val configData = data as TuiasConfigData
            val ad = configData.data!!.ad!!
            if (data.context is AppCompatActivity) {
                (data.context as AppCompatActivity).lifecycle.addObserver(this)
            }
            // This constructor gets the config's appKey and codeId as they are, with no Int
            // conversion as the view ads use.
            val nativeAd = Ad(
                configData.data!!.appKey,
                ad.codeId,
                "",
                ""
            )
            // Both this init and the loadAd below need data.context to be an Activity. Any other
            // context throws ClassCastException and is reported as "tuias display native insert
            // error ...".
            nativeAd.init(data.context as Activity, null, 2, object : AdCallBack {
                // Receiving the ad only logs. onDisplay for this ad type comes from onActivityShow
                // instead.
                override fun onReceiveAd() {
                    listener?.onResult("${data.method} - 推啊SDK - 原生插屏 - 广告曝光")
                }

                override fun onRewardShow() {
                    listener?.onResult("${data.method} - 推啊SDK - 原生插屏 - 奖励弹窗展示")
                }

                override fun onPrizeClose() {
                    listener?.onResult("${data.method} - 推啊SDK - 原生插屏 - 我的奖品页弹窗关闭")
                }

                // Clearing nativeInsert before calling close keeps onDestroy from destroying an ad
                // whose page has already closed.
                override fun onActivityClose() {
                    listener?.onResult("${data.method} - 推啊SDK - 原生插屏 - 广告关闭")
                    nativeInsert = null
                    listener?.close()
                }

                override fun onPrizeShow() {
                    listener?.onResult("${data.method} - 推啊SDK - 原生插屏 - 我的奖品页弹窗显示")
                }

                override fun onRewardClose() {
                    listener?.onResult("${data.method} - 推啊SDK - 原生插屏 - 奖励弹窗关闭")
                }

                // Failures are reported only from this callback, since AdCallBack here has no
                // separate load-failed event.
                override fun onFailedToReceiveAd() {
                    listener?.onResult("${data.method} - 推啊SDK - 原生插屏 - onFailedToReceiveAd")
                    listener?.failed("tuias native insert failed to receive")
                }

                // This callback is what counts as displayed for the native insert. It reports
                // onDisplay and then posts the same Ad object to EventBus subscribers.
                override fun onActivityShow() {
                    listener?.onResult("${data.method} - 推啊SDK - 原生插屏 - 广告展示")
                    listener?.onDisplay(data.method)
                    //通过EventBus通知订阅者有广告被展示了
                    EventBus.getDefault().post(AdvertKeyDownEvent(nativeAd))
                }
            })
            nativeAd.loadAd(data.context as Activity, false)

            // The Ad is handed to the listener right after loadAd returns, before any show
            // callback has arrived. Subscribers get the same object again through EventBus once
            // onActivityShow fires.
            listener?.onKeyDown(nativeAd)
            // Stored only after init and loadAd have returned without throwing. An exception in
            // either leaves the previous nativeInsert in place.
            nativeInsert = nativeAd

        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuias display native insert error ${e.message}")
        }

    }

    private fun displayRealInsert(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val configData = data as TuiasConfigData
            // A missing data or ad fails with NullPointerException, reported as "tuias display
            // insert error ...".
            val ad = configData.data!!.ad!!
            if (data.context is AppCompatActivity) {
                (data.context as AppCompatActivity).lifecycle.addObserver(this)
            }
            // FoxTbScreen is built from the Activity and is never added to data.parent. This
            // method only loads it and keeps it for onDestroy.
            val foxTbScreen = FoxTbScreen(data.context as Activity)
            foxTbScreen.setAdListener(object : FoxListener {
                override fun onAdExposure() {
                    listener?.onResult("${data.method} - 推啊SDK - 插屏 - 广告曝光")
                    listener?.onDisplay(data.method)
                }

                override fun onLoadFailed() {
                    listener?.onResult("${data.method} - 推啊SDK - 插屏 - 广告加载失败")
                    listener?.failed("tuias insert load failed")
                }

                override fun onFailedToReceiveAd() {
                    listener?.onResult("${data.method} - 推啊SDK - 插屏 - 广告展示失败")
                    listener?.failed("tuias insert failed to receive")
                }

                override fun onReceiveAd() {
                    listener?.onResult("${data.method} - 推啊SDK - 插屏 - onReceiveAd")
                }

                override fun onAdActivityClose(arg0: String?) {
                    listener?.onResult("${data.method} - 推啊SDK - 插屏 - 广告页面关闭")
                }

                override fun onAdClick() {
                    listener?.onResult("${data.method} - 推啊SDK - 插屏 - 广告点击")
                    listener?.onClick(data.method, null)
                }

                override fun onCloseClick() {
                    listener?.onResult("${data.method} - 推啊SDK - 插屏 - 广告关闭点击")
                }
            })


            // The conversion of codeId to an Int runs before the load. If it throws, insertView is
            // not updated.
            foxTbScreen.loadAd(ad.codeId.toInt(), "")
            insertView = foxTbScreen
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuias display insert error ${e.message}")
        }
    }

    private fun displayRealSplash(data: ConfigAdvertData?, listener: OnAdvertListener?) {
        try {
            val configData = data as TuiasConfigData
            val ad = configData.data!!.ad!!
            if (data.context is AppCompatActivity) {
                (data.context as AppCompatActivity).lifecycle.addObserver(this)
            }
            // The splash view is built from data.context, but setTargetClass below needs that
            // context to be an Activity, or it throws ClassCastException.
            val foxShView = FoxShView(data.context)

            foxShView.setTargetClass(data.context as Activity, null)
            // The splash reports close in three cases: an ad click (after onClick), a click on its
            // close button, and onTimeOut. A load or receive failure reports only failed.
            foxShView.adListener = object : FoxShListener {
                override fun onReceiveAd() {
                    listener?.onResult("${data.method} - 推啊SDK - 开屏 - onReceiveAd")
                }

                override fun onAdExposure() {
                    listener?.onResult("${data.method} - 推啊SDK - 开屏 - 广告曝光")
                    listener?.onDisplay(data.method)
                }

                override fun onLoadFailed() {
                    listener?.onResult("${data.method} - 推啊SDK - 开屏 - 广告加载失败")
                    listener?.failed("tuias splash load failed")
                }

                override fun onFailedToReceiveAd() {
                    listener?.onResult("${data.method} - 推啊SDK - 开屏 - 广告展示失败")
                    listener?.failed("tuias splash failed to receive")
                }

                override fun onAdClick() {
                    listener?.onResult("${data.method} - 推啊SDK - 开屏 - 广告点击")
                    listener?.onClick(data.method, null)
                    listener?.close()
                }

                override fun onAdActivityClose(arg0: String?) {
                    listener?.onResult("${data.method} - 推啊SDK - 开屏 - 广告页面关闭")
                }

                override fun onCloseClick() {
                    listener?.onResult("${data.method} - 推啊SDK - 开屏 - 广告关闭点击")
                    listener?.close()
                }

                override fun onTimeOut() {
                    listener?.onResult("${data.method} - 推啊SDK - 开屏 - onTimeOut")
                    listener?.close()
                }
            }
            foxShView.countTtime = 5     //设置广告显示的时间
            // Unlike the other view ads, this loadAd takes only the code id, with no second string
            // argument.
            foxShView.loadAd(ad.codeId.toInt())
            splashView = foxShView
            splashView?.let {
                // The splash fills data.parent entirely, centred, like the float ad.
                val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                lp.gravity = Gravity.CENTER
                data.parent.addView(it, lp)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            listener?.failed("tuias display splash error ${e.message}")
        }

    }

    /**
     * ad.type values that the public methods compare against. 5 sends displayBanner to the
     * streamer, and 4 sends displayInsert to the native Ad.
     */
    companion object {
        private const val TUIAS_TYPE_BANNER = 1
        private const val TUIAS_TYPE_INSERT = 2
        private const val TUIAS_TYPE_SPLASH = 3
        private const val TUIAS_TYPE_NATIVE_INSERT = 4
        private const val TUIAS_TYPE_STREAMER = 5
        private const val TUIAS_TYPE_FLOAT = 6
    }
}
