/*
 * Shows a web page under a toolbar: the URL and title come from intent extras stored under CUR_URL
 * and CUR_TITLE, and the toolbar's home button closes the activity.
 */
package com.quaratro.fitnesstimer.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

import com.quaratro.fitnesstimer.R
import com.quaratro.fitnesstimer.base.BaseActivity

class AboutUsActivity : BaseActivity() {

    companion object {
        const val CUR_TITLE = "curTitle"
        const val CUR_URL = "curUrl"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.arrow_left_white)
            title = ""
        }
        val web = findViewById<WebView>(R.id.web)
        val curUrl = intent.getStringExtra(CUR_URL)
        // A missing or empty URL loads a fixed page and leaves the title text as the layout set
        // it; a given URL with no title extra shows an empty title.
        if (curUrl.isNullOrEmpty()) {
            web.loadUrl("http://company.example/aboutus.html")
        } else {
            val curTitle = intent.getStringExtra(CUR_TITLE) ?: ""
            web.loadUrl(curUrl)
            findViewById<TextView>(R.id.title_tv).text = curTitle
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            this.finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
