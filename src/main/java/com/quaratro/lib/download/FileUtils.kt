/*
 * Verifies and opens downloaded files. getMD5ForFile streams a file through an MD5 digest and
 * returns it as hex, or null on any failure. openFile hands the file to another app with a view
 * intent and swallows every exception, so the caller learns neither of success nor of failure.
 */
package com.quaratro.lib.download

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * File helpers of the download manager: the MD5 a download is checked against, and opening a
 * downloaded file (an APK opens the system installer).
 */
object FileUtils {

    /**
     * Lowercase hex MD5 of the file's bytes, or null when it cannot be read.
     */
    @JvmStatic
    fun getMD5ForFile(file: File): String? {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read != -1) {
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Opens the file with the app that handles its MIME type (guessed from the extension when
     * null). From Android N the file goes out through the FileProvider "<package>.fileprovider".
     */
    @JvmStatic
    fun openFile(context: Context, file: File, mimeType: String?) {
        try {
            val type = mimeType
                ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
                ?: "*/*"
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            } else {
                Uri.fromFile(file)
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, type)
            // NEW_TASK lets a non-activity context start the intent, and the read grant lets the
            // receiving app open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
