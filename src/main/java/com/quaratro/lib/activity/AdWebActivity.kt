/*
 * Shows a web page in a CommonWebView. Two companion starters build the launch Intent, either from
 * a bare URL or from WebData JSON carrying url, title, title color, scheme and schemeFinish
 * extras. onCreate reads those extras back, turns the color text into an int and schemeFinish into
 * a boolean, and passes them in a WebBean to the view. It also passes a callback that starts
 * intents the page requests. The remaining overrides forward events: back presses walk web history
 * first, file-chooser and permission results reach the view, and analytics page timing follows
 * onResume and onPause.
 */
package com.quaratro.lib.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.quaratro.lib.R
import com.quaratro.lib.analystic.AnalyticsUtils
import com.quaratro.lib.utils.WebData
import com.quaratro.lib.web.CommonWebView
import com.quaratro.lib.web.WebBean

class AdWebActivity : AppCompatActivity() {
    /**
     * Set in onCreate. Every later callback reads it, so none may run before onCreate.
     */
    private lateinit var webView: CommonWebView

    companion object {
        const val EXTRA_URL_KEY = "extra_string_url"
        const val EXTRA_TITLE_KEY = "extra_title_key"
        const val EXTRA_TITLE_COLOR_KEY = "extra_title_color_key"
        const val EXTRA_SCHEME_KEY = "extra_scheme_key"
        const val EXTRA_SCHEME_FINISH_KEY = "extra_scheme_finish_key"

        /**
         * A null or empty url starts nothing. An Activity context gets the slide-in animation. Any
         * other context needs FLAG_ACTIVITY_NEW_TASK, because there is no current task to join.
         */
        fun startWeb(context: Context, url: String?) {
            if (TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(context, AdWebActivity::class.java)
            intent.putExtra(EXTRA_URL_KEY, url)
            if (context is Activity) {
                context.startActivity(intent)
                context.overridePendingTransition(R.anim.right_in, R.anim.right_out)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        /**
         * json is WebData JSON. If it is unparsable, or has no url, the method returns without
         * starting anything. Here NEW_TASK is added for both context kinds.
         */
        fun startWebForData(context: Context, json: String?) {
            // Gson throws on malformed JSON. The exception is caught and becomes null, which the
            // check below turns into a silent return.
            val webData: WebData? = try {
                Gson().fromJson(json, WebData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // This separate try keeps a failing startActivity, e.g. an unresolvable intent, from
            // crashing the caller.
            try {
                if (webData == null || webData.url == null) {
                    return
                }
                val intent = Intent(context, AdWebActivity::class.java)
                intent.putExtra(EXTRA_URL_KEY, webData.url)
                intent.putExtra(EXTRA_TITLE_KEY, webData.title)
                intent.putExtra(EXTRA_TITLE_COLOR_KEY, webData.titleColor)
                intent.putExtra(EXTRA_SCHEME_KEY, webData.scheme)
                intent.putExtra(EXTRA_SCHEME_FINISH_KEY, webData.schemeFinish)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (context is Activity) {
                    context.startActivity(intent)
                    context.overridePendingTransition(R.anim.right_in, R.anim.right_out)
                } else {
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_activity)
        webView = findViewById<CommonWebView>(R.id.web)
        webView.addLifecycle(lifecycle)
        // Any extra may be absent. startWeb sets only the URL, so the other four read as null
        // here.
        val url = intent.getStringExtra(EXTRA_URL_KEY)
        val schemeStr = intent.getStringExtra(EXTRA_SCHEME_KEY)
        val titleStr = intent.getStringExtra(EXTRA_TITLE_KEY)
        val titleColor = intent.getStringExtra(EXTRA_TITLE_COLOR_KEY)
        val schemeFinish = intent.getStringExtra(EXTRA_SCHEME_FINISH_KEY)
        // True unless schemeFinish is exactly "1". For example, null or "0" gives true and "1"
        // gives false.
        val finish = TextUtils.isEmpty(schemeFinish) || schemeFinish != "1"
        // Stays 0 when no color is given or parsing fails. For example, "ff0000" is prefixed to
        // "#ff0000" before parseColor. Bad text makes parseColor throw, which is caught and
        // logged.
        var titleColorResult = 0
        if (titleColor != null) {
            try {
                titleColorResult = if (titleColor.startsWith("#")) Color.parseColor(
                    titleColor
                ) else Color.parseColor("#$titleColor")
            } catch (e: Exception) {
                Log.e("Web", "title color is null")
            }
        }
        webView.setUrl(
            this,
            WebBean(url, schemeStr, finish, titleStr, titleColorResult, false),
            object : CommonWebView.CallBack {
                // Starts whatever intent the page requests from this activity, and closes this
                // page too when the view asks for it.
                override fun startActivity(intent: Intent, finish: Boolean) {
                    this@AdWebActivity.startActivity(intent)
                    if (finish) {
                        this@AdWebActivity.finish()
                    }
                }
            })
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onPageStart in onResume under the same page name, so each visible span is
        // timed once.
        AnalyticsUtils.onPageEnd("AdWebActivity")
        AnalyticsUtils.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsUtils.onPageStart("AdWebActivity")
        AnalyticsUtils.onResume(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow closes the page. super is still called and its result returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back first steps through the web view's own history, and leaves the activity only when
        // no earlier page remains.
        if (webView.canBack()) {
            webView.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The file chooser request started by the web view
        if (requestCode == CommonWebView.REQUEST_OPEN_FILE) {
            var uris: Array<Uri>? = null
            // Only the single data URI is passed on, as a one-element array. Any other result
            // sends null.
            if (resultCode == RESULT_OK && data != null && data.data != null) {
                uris = arrayOf(data.data!!)
            }
            // A cancel or no file answers null; either way the page can open the chooser again.
            webView.uploadFiles?.onReceiveValue(uris)
            // Cleared after use so a later result cannot call an already answered callback.
            webView.uploadFiles = null
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are forwarded so the web view can finish any request it started.
        webView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
