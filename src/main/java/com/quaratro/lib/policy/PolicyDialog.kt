/*
 * Shows a non-cancelable dialog with an app's policy text and permission text, plus agree and
 * disagree buttons. Agreeing stores the choice through PrivatePolicyManager and then calls
 * callback.agree(). Disagreeing shows PolicyDisAgreeDialog and watches activity lifecycles so that
 * this dialog can be shown again, with isBack set. On a first showing the view model fills in the
 * app name, then fetches remote text and redraws the views when it arrives.
 */
package com.quaratro.lib.policy

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.quaratro.lib.policy.data.bean.AppData
import com.quaratro.lib.policy.data.bean.PolicyData

/**
 * isBack marks a reshown dialog. Its data was already processed and refreshed, so it skips name
 * substitution and the network request.
 */
class PolicyDialog(
    private val activity: Activity,
    private val appData: AppData,
    private var data: PolicyData,
    private val callback: PrivatePolicyManager.CallBack,
    private val isBack: Boolean = false,
) : Dialog(activity, R.style.PolicyDialogTheme) {
    /**
     * Made straight from the factory without a ViewModelStore, so each dialog has its own view
     * model that no lifecycle owner keeps.
     */
    private val viewModel = ViewModelProvider.NewInstanceFactory().create(
        PolicyDialogViewModel::class.java
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.policy_dialog_layout)
        // Steps run in this order: dismiss, register the watcher, then show the disagree dialog.
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener(View.OnClickListener {
            dismiss()
            // Reopen the policy dialog once the user returns from the policy web page
            activity.application.registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                }

                override fun onActivityStarted(activity: Activity?) {

                }

                override fun onActivityResumed(activity: Activity?) {
                }

                override fun onActivityPaused(activity: Activity?) {
                }

                override fun onActivityStopped(activity: Activity?) {
                }

                override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
                }

                // Matched by simple class name; on a match a fresh dialog is shown and the
                // callback unregisters itself so it fires once. It unregisters too when the
                // dialog's own activity goes (the user disagreed for good).
                override fun onActivityDestroyed(activity: Activity?) {
                    if (activity != null
                        && activity.javaClass.simpleName == PolicyWebActivity::class.java.simpleName
                    ) {
                        // The new dialog gets data as it stands now, which includes any fetched
                        // text and url. Passing true stops it from requesting again.
                        PolicyDialog(this@PolicyDialog.activity, appData, data, callback, true).show()
                        this@PolicyDialog.activity.application.unregisterActivityLifecycleCallbacks(
                            this
                        )
                    } else if (activity === this@PolicyDialog.activity) {
                        this@PolicyDialog.activity.application.unregisterActivityLifecycleCallbacks(
                            this
                        )
                    }

                }
            })
            PolicyDisAgreeDialog(
                this.activity,
                this.appData,
                data,
                this.callback
            ).show()
        })

        findViewById<TextView>(R.id.tv_agree).setOnClickListener(View.OnClickListener {
            dismiss()
            // The agreement is stored before agree() runs.
            PrivatePolicyManager.savePrefPrivatePolicy(activity.application)
            callback.agree()
        })

        findViewById<ImageView>(R.id.icon).setImageResource(appData.icon)
        // The back key and outside taps cannot close it, so only the two buttons end the dialog.
        setCancelable(false)
        if (!isBack) {
            // Edits data in place before the first refresh, so the first text shown already holds
            // the app name.
            viewModel.changePolicyData(appData, data)
        }
        refreshContentAndPermission(data)
        if (!isBack) {
            // The callback replaces data, so a later reshow uses the merged result.
            viewModel.requestContentAndPermission(appData, data) {
                data = it
                refreshContentAndPermission(it)
            }
        }
    }

    private fun htmlToText(html: String): Spanned {
        // Uses FROM_HTML_MODE_LEGACY on API 24 and above, and the one-argument form below that.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
    }

    override fun show() {
        // Does nothing if the host activity is finishing, for example when the reshow fires late.
        if (!activity.isFinishing) {
            super.show()
        }
    }

    /**
     * Each call rebinds the content click, so the web page opens with the latest url.
     */
    private fun refreshContentAndPermission(policyData: PolicyData) {
        val content = findViewById<TextView>(R.id.tv_content)
        content.text =
            htmlToText(policyData.content)
        content.setOnClickListener {
            PolicyWebActivity.actionStartWithTitle(activity, policyData.url)
        }
        val permission = findViewById<TextView>(R.id.tv_permission)
        permission.text = htmlToText(
            policyData.permission
        )
    }
}
