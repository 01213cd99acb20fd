/*
 * Swipe-to-refresh layout that judges whether its child can still scroll up from the attached web
 * view's own scroll offset.
 */
package com.quaratro.lib.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh around the web view's frame: the pull starts only when the page is scrolled to
 * its top.
 */
class RefreshWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    private var web: WebView? = null

    fun setWeb(webView: WebView) {
        web = webView
    }

    /**
     * Until setWeb runs, the layout's default child check applies; after that only scrollY counts,
     * and 0 lets the refresh gesture begin.
     */
    override fun canChildScrollUp(): Boolean = web?.let { it.scrollY > 0 } ?: super.canChildScrollUp()
}
