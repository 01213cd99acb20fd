/*
 * Turns a JSON parameter string into the game SDK's configuration, initialises the SDK with it,
 * and on success either shows the SDK's own game view or embeds its web view bar in a
 * caller-supplied layout. Both entry points go through init, which reports the outcome once
 * through its Boolean callback. The result is false when setup throws or when the SDK replies with
 * anything but the success text. Only the first parsed element is used, and only the ad entry
 * matching the running app's package is attached.
 */
package com.quaratro.addlib.add.juz

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.prisatra.sdk.gamesdk.AdInfo
import com.prisatra.sdk.gamesdk.PrisatraGameSdk
import com.prisatra.sdk.gamesdk.GameAdInfo
import com.prisatra.sdk.gamesdk.IJzInitGameSdkCallback
import com.prisatra.sdk.gamesdk.JzMessage
import com.prisatra.sdk.gamesdk.webview.JzGameWebViewBar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class JuzInit {
    fun startJuzGame(context: Context, params: String) {
        init(context, params) { if (it) showGame() }
    }

    companion object {
        /**
         * Copies the first element's credentials and host into a GameAdInfo, then hands it to the
         * SDK with the application context. block is called from the SDK callback, or from the
         * catch block if anything before that throws.
         */
        fun init(context: Context, params: String?, block: (Boolean) -> Unit) {
            try {
                val gson = Gson()
                val type = object : TypeToken<List<JuzData?>?>() {}.type
                // an empty or missing list throws here and is reported as a failed init below
                val juzData = gson.fromJson<List<JuzData>>(params, type)[0]
                val gameAdInfo = GameAdInfo()
                gameAdInfo.appId = juzData.appId
                gameAdInfo.clientId = juzData.clientId
                gameAdInfo.clientSecret = juzData.clientSecret
                gameAdInfo.host = juzData.host
                // The break stops at the first entry whose packageName equals this app's package,
                // so later duplicates are ignored; with no match, adInfoList keeps whatever
                // GameAdInfo was constructed with.
                for (ad: JuzForUnionData in juzData.adInfo) {
                    if (TextUtils.equals(ad.packageName, context.packageName)) {
                        val adInfo = AdInfo()
                        adInfo.appName = ad.appName
                        adInfo.appId = ad.appId
                        adInfo.interId = ad.interId
                        adInfo.advertiserId = ad.advertiserId.toInt()
                        adInfo.rewardVideoHorizontalId = ad.rewardVideoHorizontalId
                        adInfo.rewardVideoVerticalId = ad.rewardVideoVerticalId
                        adInfo.nativebannerId = ad.nativeBannerId
                        adInfo.loadingNativeId = ad.loadingNativeId
                        adInfo.fullVideoHorizontalId = ad.fullVideoHorizontalId
                        adInfo.fullVideoVerticalId = ad.fullVideoVerticalId
                        gameAdInfo.adInfoList = arrayListOf(adInfo)
                        break
                    }
                }
                PrisatraGameSdk.getInstance()
                    .jzInitGame(context.applicationContext,
                        gameAdInfo,
                        object : IJzInitGameSdkCallback {
                            override fun jzInitGameSdkCallback(jzMessage: JzMessage) {
                                // Only an exact match of the message text counts as success, and
                                // TextUtils.equals treats a null message as unequal, so that case
                                // reports false.
                                if (TextUtils.equals("INIT SUCCESS", jzMessage.message)) {
                                    block(true)
                                } else {
                                    block(false)
                                }
                            }
                        },
                        true)
            } catch (e: Exception) {
                // Any exception from parsing, the loop or the SDK call is logged and turned into a
                // single false result, so callers never see it.
                e.printStackTrace()
                block(false)
            }
        }

        internal fun showGame() {
            PrisatraGameSdk.getInstance().jzShowGameView()
        }

        /**
         * Binds the SDK's web view bar to the activity, hands it to the SDK, then adds it to
         * parent filling both dimensions; this changes the view tree, which Android allows only on
         * the main thread.
         */
        internal fun addGameView(activity: Activity, parent: ViewGroup) {
            val webViewBar = JzGameWebViewBar(activity)
            webViewBar.setActivity(activity)
            PrisatraGameSdk.getInstance().showWebGame(webViewBar)
            val layoutParams: ViewGroup.LayoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            parent.addView(webViewBar, layoutParams)
        }

        fun startJuzGameWithParent(context: Context, params: String?, parent: ViewGroup) {
            // context must be an Activity for this cast to succeed.
            init(context, params) { if (it) addGameView(context as Activity, parent) }
        }
    }
}
