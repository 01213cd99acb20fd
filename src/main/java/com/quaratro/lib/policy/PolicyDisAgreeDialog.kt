/*
 * Shows a dialog that cannot be cancelled, with the policy's disagree text rendered from HTML. One
 * button dismisses it and reports refusal through the callback. The other opens the policy URL in
 * a web screen and then dismisses. The content is filled in during onCreate from the PolicyData
 * passed at construction.
 */
package com.quaratro.lib.policy

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.widget.TextView

import com.quaratro.lib.policy.data.bean.AppData
import com.quaratro.lib.policy.data.bean.PolicyData

class PolicyDisAgreeDialog constructor(
        private val activity: Activity,
        val appData: AppData,
        val data: PolicyData,
        private val callback: PrivatePolicyManager.CallBack
) : Dialog(activity, R.style.PolicyDialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.policy_disagree_dialog_layout)
        // Dismisses before notifying, so the callback runs with the dialog already closed.
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            dismiss()
            callback.disAgree()
        }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            PolicyWebActivity.actionStartWithTitle(activity, data.url)
            dismiss()
        }
        // Back presses and outside taps cannot close the dialog, which leaves only the two
        // buttons.
        setCancelable(false)
        refreshContentAndPermission(data)
    }

    private fun htmlToText(html: String): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(html)
    }

    override fun show() {
        // Does not show the dialog when the host activity is finishing.
        if (!activity.isFinishing) {
            super.show()
        }
    }


    private fun refreshContentAndPermission(data: PolicyData) {
        findViewById<TextView>(R.id.content_1).text = htmlToText(data.disagree)
    }

}
