/*
 * Hosts a full-screen game view. startJuzActivity passes a params string as an intent extra.
 * onCreate sets a match-parent FrameLayout as the content and hands it, with the params, to
 * JuzInit.startJuzGameWithParent. onResume and onPause report to AnalyticsUtils.
 */
package com.quaratro.addlib.add.juz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.quaratro.lib.analystic.AnalyticsUtils

class JuzActivity: AppCompatActivity() {

    companion object{
        private const val EXTRA_PARAMS = "extra_juz_params"

        fun startJuzActivity(context: Context, params:String){
            context.startActivity(Intent(context, JuzActivity::class.java).apply {
                putExtra(EXTRA_PARAMS, params)
            })
        }
    }
    override fun onResume() {
        super.onResume()
        AnalyticsUtils.onResume(this)
    }
    override fun onPause() {
        super.onPause()
        AnalyticsUtils.onPause(this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frameLayout = FrameLayout(this)
        frameLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(frameLayout)
        // Null when the activity was started without startJuzActivity, since getStringExtra
        // returns null for an absent extra.
        val params = intent.getStringExtra(EXTRA_PARAMS)
        JuzInit.startJuzGameWithParent(this, params, frameLayout)
    }
}
