/*
 * Top-level functions that set up, load and tear down a WebView. init installs a client that sends
 * every navigation through shouldOverrideUrlLoading, and a chrome client that reports progress and
 * starts the file chooser. load can launch a scheme intent before the page loads, and release
 * detaches and destroys the view. Non-web links are never rendered: they become ACTION_VIEW
 * intents passed to CommonWebView.CallBack.startActivity.
 */
package com.quaratro.lib.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

/**
 * Web view helpers shared by CommonWebView, WebModule and the clean finish page.
 */

/** Schemes the web view loads itself; any other link is handed to the app that handles it. */
private val WEB_SCHEMES = setOf("http", "https", "file", "about", "data", "javascript")

/**
 * Sets up a CommonWebView's web view: page progress goes to the listener, links leave through
 * shouldOverrideUrlLoading, and a page's file chooser is answered in the activity's
 * onActivityResult (request CommonWebView.REQUEST_OPEN_FILE) through commonWebView.uploadFiles.
 */
@SuppressLint("SetJavaScriptEnabled")
fun init(
    webView: WebView,
    context: Context,
    commonWebView: CommonWebView,
    listener: OnPageLoadListener,
    callBack: CommonWebView.CallBack
) {
    webView.settings.javaScriptEnabled = true
    webView.settings.domStorageEnabled = true
    // Wide viewport with overview mode lays pages out at their declared width and opens them
    // zoomed out to fit the view.
    webView.settings.loadWithOverviewMode = true
    webView.settings.useWideViewPort = true
    webView.webViewClient = object : WebViewClient() {
        // Both overloads end in route: the String one is called before API 24, the request one
        // from 24 on; a null url or request gives a null Uri, which routes to false.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
            route(url?.let { Uri.parse(it) })

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
            route(request?.url)

        private fun route(uri: Uri?): Boolean {
            // The CommonWebView's activity comes first, then the context if it is an Activity;
            // with neither, false lets the web view load the link itself.
            val activity = commonWebView.activity ?: context as? Activity ?: return false
            return shouldOverrideUrlLoading(activity, uri, callBack)
        }
    }
    webView.webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // The second argument is true only at 100, so 60 gives (60, false) and 100 gives (100,
            // true).
            listener.load(newProgress, newProgress == 100)
        }

        override fun onShowFileChooser(
            view: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            val activity = commonWebView.activity ?: context as? Activity ?: return false
            // The callback is stored before the chooser starts because the picked file arrives
            // later, in onActivityResult; returning true commits to answering it there.
            commonWebView.uploadFiles = filePathCallback
            openFileChooseProcess(activity, CommonWebView.REQUEST_OPEN_FILE)
            return true
        }
    }
}

/**
 * Loads the page. A scheme url is launched first when some app handles it; with schemeFinish the
 * callback closes the page after the launch and the url is not loaded.
 */
fun load(
    webView: WebView,
    activity: AppCompatActivity,
    uri: Uri,
    schemeUrl: String?,
    schemeFinish: Boolean,
    callBack: CommonWebView.CallBack
) {
    // isEmpty treats null and "" alike, so either one skips the scheme step.
    if (!TextUtils.isEmpty(schemeUrl)) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl))
        // A scheme is launched only when an installed app resolves it; otherwise the page loads as
        // if no scheme was given, even with schemeFinish set.
        if (intent.resolveActivity(activity.packageManager) != null) {
            callBack.startActivity(intent, schemeFinish)
            if (schemeFinish) return
        }
    }
    webView.loadUrl(uri.toString())
}

/**
 * Detaches and destroys the web view.
 */
fun release(webView: WebView) {
    (webView.parent as? ViewGroup)?.removeView(webView)
    // Loading stops and the chrome client, which holds the listener and the CommonWebView, is
    // dropped before destroy.
    webView.stopLoading()
    webView.webChromeClient = null
    webView.destroy()
}

/**
 * Web links stay in the web view (false); any other link (an app's scheme, market:, mida:, tel:)
 * is opened through the callback when some app handles it, and never loaded as a page (true).
 */
fun shouldOverrideUrlLoading(activity: Activity, uri: Uri?, callBack: CommonWebView.CallBack): Boolean {
    // Scheme matching ignores case: HTTPS lowercases to https and stays in the view. A uri without
    // a scheme returns false.
    val scheme = uri?.scheme?.lowercase() ?: return false
    if (scheme in WEB_SCHEMES) return false
    try {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(activity.packageManager) != null) {
            callBack.startActivity(intent, false)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // The result is true even when no app resolves the intent, so such a link is dropped instead
    // of being loaded as a page.
    return true
}

/**
 * Lets the user pick a file for a page's file input; the result comes back to the activity's
 * onActivityResult with requestCode.
 */
fun openFileChooseProcess(activity: Activity, requestCode: Int) {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    intent.type = "*/*"
    activity.startActivityForResult(Intent.createChooser(intent, null), requestCode)
}
