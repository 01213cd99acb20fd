/*
 * Wraps the TTAdSdk rewarded-video API behind VideoManager: init sets up the SDK once and starts a
 * load, reload requests one ad and tracks it in three flags, and play shows a loaded ad, re-inits
 * after a load error, or waits up to five seconds for a load still running. Load callbacks and the
 * wait timer share isWaitVideo, so whichever comes first decides between showing the ad and
 * reporting outTimer. init must run before play, since play and the playback callbacks read the
 * lateinit ids.
 */
package com.quaratro.addlib.add.video

import android.app.Activity
import android.os.CountDownTimer

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.quaratro.lib.config.listener.VideoManager
import com.quaratro.lib.config.listener.VideoPlayListener
import com.quaratro.lib.config.listener.VideoReloadListener

/**
 * 穿山甲激励视频管理类
 */
class UnionVideoManager : VideoManager, LifecycleObserver {
    /**
     * Set only by init; reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var viewId: String
    private lateinit var appId: String
    private var appName: String? = null
    private var adSlot: AdSlot? = null
    private var ttNative: TTAdNative? = null
    private var ttRewardVideoAd: TTRewardVideoAd? = null
    private var activity: Activity? = null
    private var videoPlayListener: VideoPlayListener? = null
    private var videoReloadListener: VideoReloadListener? = null
    private var isReloadFinish = false //是否加载完成
    private var isReloadError = false //是否加载出错
    private var isWaitVideo = false //是否等待加载视频完成直接播放
    private var waitTimer: CountDownTimer? = null //加载超时控制

    override fun init(activity: Activity, appName: String?, appId: String, viewId: String) {
        this.appId = appId
        this.viewId = viewId
        this.appName = appName

        // Registering lets the ON_DESTROY-annotated reset run when this activity is destroyed;
        // other Activity types never trigger it.
        if (activity is AppCompatActivity) {
            activity.lifecycle.addObserver(this)
        }
        // A second init skips SDK setup and only requests a new ad, which is the path play takes
        // after a load error.
        if (null != ttNative) {
            reload(viewId)
        } else {
            TTAdSdk.init(
                activity.application, TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .appName(appName)
                    .titleBarTheme(1) //落地页主题
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                    .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                    .directDownloadNetworkType(
                        4,
                        3,
                        5
                    ) //允许直接下载的网络状态集合
                    .supportMultiProcess(false) //是否支持多进程
                    .build()
            )
            // The ad native made here is kept and reused by every later reload.
            ttNative = TTAdSdk.getAdManager().run {
                requestPermissionIfNecessary(activity) //动态申请权限
                createAdNative(activity)
            }
            reload(viewId)
        }
    }

    override fun reload(keyId: String) {
        // Clears the flags, stored activity, listener and any wait timer first, so state left from
        // the previous ad cannot satisfy getReLoadResult.
        reset()
        adSlot = AdSlot.Builder()
            .setCodeId(keyId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setImageAcceptedSize(1080, 1920)
            .setRewardName("奖励") //奖励的名称
            .setRewardAmount(1)  //奖励的数量
            .setUserID("")//用户id,必传参数
            .setOrientation(2) //设置期望视频播放的方向
            .build()
        //请求广告
        ttNative?.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            //视频加载失败回调
            override fun onError(code: Int, message: String?) {
                // The next play sees this flag and re-inits instead of showing or waiting.
                isReloadError = true
                VideoManager.log("onError: $code $message")
            }

            //视频加载成功回调
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                VideoManager.log("onVideoLoad")
                ttRewardVideoAd = ad!!
                // Either this or onRewardVideoCached marks the load finished, whichever comes
                // first; the reload listener is told only here.
                isReloadFinish = true
                videoReloadListener?.onComplete()
                // A play call made before loading ended is replayed with the activity and listener
                // it stored.
                if (isWaitVideo) {
                    loadVideoFinish()
                }
            }

            //视频数据加载成功回调
            override fun onRewardVideoCached() {
                VideoManager.log("onVideoCache")
                isReloadFinish = true
                if (isWaitVideo) {
                    loadVideoFinish()
                }
            }
        })
    }

    private fun loadVideoFinish() {
        play(activity, videoPlayListener)
    }

    /**
     * True only after a load or cache callback with no error since the last reset, e.g.
     * finish=true and error=false gives true; any error gives false.
     */
    override fun getReLoadResult(): Boolean {
        return !isReloadError && isReloadFinish
    }

    override fun setReLoadResult(listener: VideoReloadListener) {
        this.videoReloadListener = listener
    }

    override fun play(activity: Activity?, playListener: VideoPlayListener?) {
        if (activity == null || activity.isFinishing){
            VideoManager.log("activity is null or finish")
        }else{
            this.activity = activity
            this.videoPlayListener = playListener
            if (isReloadError) {
                VideoManager.log("video reload error and init again")
                //重加加载出错则等待加载完成直接播放
                // init reloads, and reload resets the wait state, so it is set again after.
                init(activity, appName, appId, viewId)
                this.activity = activity
                this.videoPlayListener = playListener
                isWaitVideo = true
            } else {
                if (isReloadFinish) {
                    VideoManager.log("video will play")
                    // Clearing the wait flag here keeps a pending wait timer from also firing
                    // outTimer once a waited-for load ends in time.
                    isWaitVideo = false
                    // Ad close reports onComplete, a skip reports onClose, and each reward-verify
                    // callback reports onReward whatever its flag or amount.
                    ttRewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                        override fun onAdShow() {
                            playListener?.onShow()
                        }

                        override fun onAdVideoBarClick() {
                            playListener?.onClick()
                        }

                        override fun onAdClose() {
                            playListener?.onComplete()
                        }

                        override fun onVideoComplete() {
                            //预加载一份
                            reload(viewId)
                        }

                        override fun onVideoError() {
                            playListener?.onError()
                        }

                        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                            playListener?.onReward()
                        }

                        override fun onSkippedVideo() {
                            playListener?.onClose()
                        }
                    })
                    ttRewardVideoAd?.showRewardVideoAd(activity)
                } else {
                    VideoManager.log("video not reload finish")
                    isWaitVideo = true
                    // One five-second interval, so onTick does no work; e.g. play at 0 s with the
                    // ad cached at 2 s shows it and clears isWaitVideo, so onFinish at 5 s does
                    // nothing, while with no load by 5 s the listener gets outTimer and a fresh
                    // reload starts.
                    waitTimer = object : CountDownTimer(5000L, 5000L) {
                        override fun onTick(millisUntilFinished: Long) {}
                        override fun onFinish() {
                            if (isWaitVideo) {
                                playListener?.outTimer()
                                //预加载一份
                                reload(viewId)
                            }
                        }
                    }
                    waitTimer?.start()
                }
            }
        }
    }

    /**
     * Runs from reload, stop and ON_DESTROY; it keeps ttNative and the last ad object, so only the
     * flags decide whether an ad is playable.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun reset(){
        isWaitVideo = false
        isReloadError = false
        isReloadFinish = false
        activity = null
        videoPlayListener = null
        adSlot = null
        waitTimer?.cancel()
    }

    override fun stop() {
        reset()
    }
}
