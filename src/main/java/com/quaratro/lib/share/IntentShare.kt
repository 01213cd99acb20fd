/*
 * Starts the system share chooser for plain text.
 */
package com.quaratro.lib.share

import android.content.Context
import android.content.Intent

/**
 * Sharing through the system's share sheet.
 */
object IntentShare {

    /**
     * Offers the text to every app that takes plain text, in the system chooser.
     */
    @JvmStatic
    fun shareText(context: Context, text: String) {
        val send = Intent(Intent.ACTION_SEND)
        send.type = "text/plain"
        send.putExtra(Intent.EXTRA_TEXT, text)
        // A null title gives the chooser its default title, and NEW_TASK lets a non-activity
        // context start it.
        val chooser = Intent.createChooser(send, null)
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
