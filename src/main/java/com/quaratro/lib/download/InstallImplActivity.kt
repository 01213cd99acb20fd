/*
 * A transparent, short-lived activity started from the finish notification. It reads the Task
 * parcel placed by getIntent, asks FileUtils.openFile to open the downloaded file with the task's
 * MIME type, and finishes at once.
 */
package com.quaratro.lib.download

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity

import java.io.File

@Keep
class InstallImplActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置该Activity的背景为透明，看起来与没有启动它一样
        window.setBackgroundDrawableResource(android.R.color.transparent)

        val bundle: Bundle? = intent.extras

        // Without extras there is nothing to open, so it closes immediately.
        if (bundle != null) {
            installApk(bundle.getParcelable<Task>(EXTRA_TASK))
        } else {
            finish()
        }
    }

    private fun installApk(task: Task?) {
        //安装apk的intent
        if (task != null && task.file != null) {
            // 获取mime
            val mime = task.mineType
            // task.file holds the absolute path DownloadTask.run stored before downloading.
            FileUtils.openFile(this, File(task.file!!), mime)
        }

        // Finishes on every path, including a null task or file.
        finish()
    }

    @Keep
    companion object {
        const val EXTRA_TASK = "extra_task"

        fun getIntent(context: Context, task: Task): Intent {
            val installIntent = Intent(context, InstallImplActivity::class.java)
            // NEW_TASK is needed because the given context may not be an activity.
            installIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_TASK, task)
            installIntent.putExtras(bundle)
            return installIntent
        }
    }
}
