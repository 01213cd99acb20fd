/*
 * A transparent dialog, built through start, that lets the user leave the host activity or stay,
 * with an ad banner in its center. init asks ConfigManager for the "add_back_banner" slot into a
 * fresh FrameLayout. onCreate then places whatever banner is held into back_dialog_center. A later
 * load success swaps in the loaded view at once if the dialog is already showing.
 */
package com.quaratro.addlib

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.quaratro.lib.config.ConfigManager
import com.quaratro.lib.config.listener.OnAdvertListener

class BackDialog(val activity: Activity): Dialog(activity,R.style.DialogTransparent) {
    companion object{
    /**
     * Use this rather than the constructor, so that init has set a banner before show triggers
     * onCreate.
     */
    fun start(activity: Activity):BackDialog{
        val dialog  = BackDialog(activity)
             dialog.init()
            return dialog
        }
    }

    /**
     * Holds the view for the center area and is replaced by the view from loadSuccessForView.
     */
    private var banner:View? = null
    private lateinit var adFrameLayout: FrameLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.back_dialog)
        findViewById<TextView>(R.id.back_dialog_exit).setOnClickListener {
            activity.finish()
        }
        findViewById<TextView>(R.id.back_dialog_use).setOnClickListener {
            dismiss()
        }
        adFrameLayout = findViewById<FrameLayout>(R.id.back_dialog_center)
        // If start was used, banner is non-null by now, so the frame given to showConfig is always
        // placed here.
        if(banner != null){
            adFrameLayout?.removeAllViews()
            adFrameLayout?.addView(banner)
        }
        // Returning true consumes every key, so back finishes the activity instead of just
        // dismissing the dialog.
        setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity.finish()
            }
            true
        }
    }

    override fun show() {
        // Skips showing for a finishing activity, so no window is added on its way out.
        if(activity.isFinishing)return
        super.show()
    }

    fun init(){
        val frameLayout = FrameLayout(activity)
        // The slot's ads show in this frame, which onCreate puts in back_dialog_center.
        banner = frameLayout
        ConfigManager.getInstance().showConfig(activity, arrayOf(frameLayout),object : OnAdvertListener(){
            override fun loadSuccessForView(view: View?) {
                super.loadSuccessForView(view)
                banner = view
                // Before the dialog is shown, only banner is updated and onCreate adds it later.
                if(isShowing) {
                    adFrameLayout?.removeAllViews()
                    adFrameLayout?.addView(banner)
                }
            }
        },"add_back_banner")
    }
}
