/*
 * Shows a web page in a WebView and puts the page's title in the action bar. actionStartWithTitle
 * puts the url into an extra, which onCreate loads. Back steps through the page history before
 * leaving, and the up arrow closes the screen at once.
 */
package com.quaratro.lib.policy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

/**
 * The policy page opened from the policy dialogs; its title is the page's title. When it is
 * destroyed, PolicyDialog (matching this simple name) shows itself again.
 */
class PolicyWebActivity : AppCompatActivity() {

    private lateinit var web: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.policy_web_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        web = findViewById(R.id.policy_web)
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        web.webViewClient = WebViewClient()
        web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                supportActionBar?.title = title
            }
        }
        // When the extra is missing, an empty url is loaded.
        web.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onBackPressed() {
        if (web.canGoBack()) {
            web.goBack()
            return
        }
        super.onBackPressed()
    }

    companion object {
        private const val EXTRA_URL = "extra_url"

        @JvmStatic
        fun actionStartWithTitle(activity: Activity, url: String) {
            activity.startActivity(Intent(activity, PolicyWebActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
