/*
 * Shows a reminder dialog that offers to install a downloaded package file. Its texts come from
 * string resources unless the update's style settings override them. The constructor builds the
 * default texts. onCreate then merges the non-empty overrides, applies the force flag, highlights
 * the emphasis phrases in the message and wires up the cancel and install buttons. The install
 * button passes the file to FileUtils.openFile with the APK MIME type.
 */
package com.quaratro.lib.update

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.quaratro.lib.download.FileUtils
import java.io.File

@Keep
class UpdateRemindDialog(context: Context, val file: File, private val updateBean: UpdateBean?) :
        Dialog(context, R.style.UpdateDialog) {

    /**
     * Defaults come from string resources and are built for each dialog instance; onCreate
     * overwrites their fields one by one.
     */
    private var styleBean = StyleBean(
            updateRemindText = context.getString(R.string.update_remind_title),
            updateRemindTextEmphasis = listOf(
                    context.getString(R.string.update_remind_emphasis_1),
                    context.getString(R.string.update_remind_emphasis_2)
            ),
            updateRemindCancelText = context.getString(R.string.download_remind_cancel),
            updateRemindInstallText = context.getString(R.string.download_remind_install)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_remind_dialog)
        val content: TextView = findViewById(R.id.update_content)
        // Each override applies only when it is non-empty, so a null or blank value keeps the
        // resource default. An empty emphasis list likewise keeps the two default phrases.
        updateBean?.styleBean?.let {
            if (!TextUtils.isEmpty(it.updateRemindText)) {
                styleBean.updateRemindText = it.updateRemindText
            }
            if (it.updateRemindTextEmphasis?.isNotEmpty() == true) {
                styleBean.updateRemindTextEmphasis = it.updateRemindTextEmphasis
            }
            if (!TextUtils.isEmpty(it.updateRemindCancelText)) {
                styleBean.updateRemindCancelText = it.updateRemindCancelText
            }
            if (!TextUtils.isEmpty(it.updateRemindInstallText)) {
                styleBean.updateRemindInstallText = it.updateRemindInstallText
            }
        }
        updateBean?.apply {
            // Only the exact string "1" forces the update: the dialog then can't be cancelled and
            // the cancel button is hidden. Any other value, including null, leaves it cancelable.
            // With a null updateBean, neither branch runs.
            if (updateBean.force == "1") {
                setCancelable(false)
                val cancel: TextView = findViewById(R.id.update_cancel)
                cancel.visibility = View.GONE
            } else {
                setCancelable(true)
                val cancel: TextView = findViewById(R.id.update_cancel)
                cancel.visibility = View.VISIBLE
            }
        }
        val contentText = styleBean.updateRemindText
        val spannableString = SpannableString(contentText)
        // Highlight the first occurrence of each emphasis phrase
        styleBean.updateRemindTextEmphasis!!.forEach {
            if (contentText!!.contains(it)) {
                val index = contentText.split(it)
                // The same range gets color, bold and 1.2x size. The exclusive flags keep text
                // inserted at either edge unstyled.
                spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFC200")),
                        index[0].length, index[0].length + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                        StyleSpan(Typeface.BOLD),
                        index[0].length, index[0].length + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                        RelativeSizeSpan(1.2f),
                        index[0].length, index[0].length + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        content.text = spannableString

        val cancel: TextView = findViewById(R.id.update_cancel)
        cancel.setOnClickListener { dismiss() }
        cancel.text = styleBean.updateRemindCancelText

        val install: TextView = findViewById(R.id.update_install)
        // The dialog stays open after the installer is launched.
        install.setOnClickListener {
            FileUtils.openFile(install.context, file,"application/vnd.android.package-archive")
        }
        install.text = styleBean.updateRemindInstallText
    }
}
