/*
 * Routes a URL string to a screen. handleRouter parses the string and sends "mida" scheme URIs to
 * handleMidaRouter and all others to the shared UriRouter. handleMidaRouter handles the "activity"
 * host itself and passes other hosts on. handleActivity reads the className query value and starts
 * WebActivity or MainActivity, or else hands the whole URI back to UriRouter. The router keeps no
 * state beyond the singleton held by getInstance.
 */
package com.quaratro.fitnesstimer.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.annotation.Keep

import com.quaratro.fitnesstimer.ui.activity.MainActivity
import com.quaratro.fitnesstimer.ui.activity.WebActivity
import com.quaratro.lib.utils.UriRouter

@Keep
public class ActivityUriRouter {
    @Keep
    public companion object {
        private var instance: ActivityUriRouter? = null

        public fun getInstance(): ActivityUriRouter {
            // The first check skips the lock once a router exists. The second check, inside the
            // lock, stops two threads that both saw null from each creating a router.
            return instance ?: synchronized(this) {
                instance ?: ActivityUriRouter().also { instance = it }
            }
        }

        private fun getActivityUrl(className: String): String {
            return "mida://activity?className=${className}"
        }
    }

    /**
     * A null context or url returns silently. Parse or routing exceptions are printed and
     * swallowed, so callers never see a failure. params reaches UriRouter or handleMidaRouter's
     * fallback only.
     */
    public fun handleRouter(context: Context?, url: String?, params: String? = null) {
        if (context == null) {
            return
        }
        if (url == null) {
            return
        }
        try {
            val uri = Uri.parse(url)
            when (uri.scheme) {
                "mida" -> handleMidaRouter(context, uri, params)
                else -> UriRouter.getInstance().handleUriRouter(context, url, params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleMidaRouter(context: Context, uri: Uri, params: String?) {
        // mida://
        when (uri.host) {
            "activity" -> handleActivity(context, uri)
            else -> UriRouter.getInstance().handleMidaRouter(context, uri, params)
        }
    }

    private fun handleActivity(context: Context, uri: Uri) {
        // mida://activity?className=MainActivity
        val className = uri.getQueryParameter("className")
        // A missing className is null and falls to the else branch, which passes the full URI to
        // UriRouter and drops params.
        when (className) {
            "WebActivity" -> {
                // mida://activity?className=WebActivity&isFull=1&needToolbar=0&title=标题&url=Web地址
                val url = uri.getQueryParameter("url") // 地址
                val title = uri.getQueryParameter("title") // 标题
                // Absent flags get the defaults shown. Absent url and title stay null and are
                // passed to actionStart unchanged.
                val isFull = uri.getQueryParameter("isFull") ?: "0"// 是否全屏
                val needToolbar = uri.getQueryParameter("needToolbar") ?: "1"// 是否需要标题栏
                val needStatusBar = uri.getQueryParameter("needStatusBar") ?: "0"// 是否需要状态栏
                val statusLight = uri.getQueryParameter("statusLight") ?: "0"// 状态栏字体颜色
                WebActivity.actionStart(context, url, title, isFull, needToolbar, needStatusBar, statusLight)
            }
            "MainActivity" -> context.startActivity(Intent(context, MainActivity::class.java))
            else -> UriRouter.getInstance().handleUriRouter(context, uri.toString(), null)
        }
    }
}
