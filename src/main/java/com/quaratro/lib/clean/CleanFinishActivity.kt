/*
 * Shows the screen that appears after a clean or virus-scan run, with its title and subtitle taken
 * from query parameters of a "url" intent extra. It can also show a web page whose address comes
 * from online config, and it turns that page's download requests into tasks for the library
 * DownloadManager. Downloads go to a directory chosen by API level and storage permission, and a
 * denied permission gets at most one request per download. A progress dialog follows each task.
 * Finished png or jpg images are copied into the shared gallery, and every finished file is then
 * opened. The pushType read in initData selects which analytics events fire on this page and on
 * each web download.
 */
package com.quaratro.lib.clean

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.gson.Gson
import com.quaratro.lib.analystic.AnalyticsUtils
import com.quaratro.lib.clean.data.DownloadAppInfo
import com.quaratro.lib.clean.utils.StatisticUtils
import com.quaratro.lib.config.ConfigManager
import com.quaratro.lib.download.DownloadManager
import com.quaratro.lib.download.DownloadTask
import com.quaratro.lib.download.DownloadTaskListener
import com.quaratro.lib.download.FileUtils
import com.quaratro.lib.download.Task
import com.quaratro.lib.web.CommonWebView
import com.quaratro.lib.web.shouldOverrideUrlLoading

import android.util.Log

import java.io.File
import java.io.FileInputStream
import java.io.OutputStream

class CleanFinishActivity : AppCompatActivity() {
    /**
     * Set while a storage-permission request for the current download is pending. The next call to
     * download then proceeds without asking again.
     */
    private var requestPermission = false
    /**
     * Holds the URL and MIME type of the download that waits on the permission dialog, so that
     * onRequestPermissionsResult can replay it.
     */
    private var downloadUrl: String? = null
    private var downloadMimeType: String? = null
    private var mCleanTitle: String? = null
    private var mCleanSubTitle: String? = null
    private lateinit var mWebView: WebView
    /**
     * Value of the "type" query parameter. Only the when blocks in initData and download read it,
     * to pick analytics event names.
     */
    private var pushType: String? = null
    /**
     * Parsed from online config in showWeb. It stays null unless the web page is enabled, and
     * showDownloadDialog needs it to build the dialog.
     */
    private var downloadAppInfo: DownloadAppInfo? = null

    /**
     * Views are bound before initData runs, because initData may overwrite tv_title and
     * showClean/showWeb read the fields it fills.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.clean_module_finish_activity)
        findViewById<TextView>(R.id.tv_title).setText(R.string.clean_module_clean_finish)
        sendBroadcast(Intent("ad_video_start_action"))
        // From Lollipop on, content is laid out behind a transparent status bar, so the layout
        // draws under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
        mWebView = findViewById<WebView>(R.id.view_web)
        // The back image and onBackPressed both finish with RESULT_OK, so the caller sees the same
        // result either way.
        findViewById<ImageView>(R.id.img_back).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        )
        initData()
        showClean()
        showWeb()
    }

    /**
     * Every field stays null when the intent has no "url" extra. showClean then shows an empty
     * title and hides the subtitle.
     */
    private fun initData() {
        val url = intent.getStringExtra("url")
        if (url != null) {
            val uri = Uri.parse(url)
            // For example, "...?type=9&cleanTitle=A&speedDesc=B" sets pushType "9", title "A" and
            // subtitle "B". Type "9" also swaps the page title for the kill-virus string.
            pushType = uri.getQueryParameter("type")
            mCleanTitle = uri.getQueryParameter("cleanTitle")
            mCleanSubTitle = uri.getQueryParameter("speedDesc")

            pushType?.let {
                when (it) {
                    "3" -> {
                        StatisticUtils.event("push_clean_wechat_finish_page")
                        StatisticUtils.event("clean_storage_wechat_finish_page")
                    }

                    "4" -> StatisticUtils.event("speed_clean_finish_page")
                    "5" -> StatisticUtils.event("clean_storage_memory_finish_page")
                    "6" -> StatisticUtils.event("clean_storage_rom_finish_page")
                    "7" -> StatisticUtils.event("clean_storage_video_finish_page")
                    "9" -> {
                        findViewById<TextView>(R.id.tv_title).setText(R.string.clean_module_kill_virus_finish)
                        StatisticUtils.event("push_clean_virus_finish_page")
                    }
                }
            }


        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing speedDesc hides the description
     * row. Setting its text afterwards leaves it hidden.
     */
    private fun showClean() {
        findViewById<TextView>(R.id.tv_clean_title).setText(mCleanTitle)
        if (TextUtils.isEmpty(mCleanSubTitle)) {
            findViewById<TextView>(R.id.tv_clean_desc).setVisibility(View.GONE)
        }
        findViewById<TextView>(R.id.tv_clean_desc).setText(mCleanSubTitle)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun showWeb() {
        try {
            // The page shows only when the online switch passes and the config JSON parses to an
            // object with a non-empty url. Every other path, including an exception from a missing
            // class, hides the WebView.
            if (ConfigManager.getOnlineSwitchVersionCode(this)) {
                downloadAppInfo =
                    Gson().fromJson(
                        ConfigManager.getCommon().mi_add_clean_recommend_info,
                        DownloadAppInfo::class.java
                    )
                if (downloadAppInfo != null) {
                    downloadAppInfo?.let {
                        if (!TextUtils.isEmpty(it.url)) {
                            mWebView.setVisibility(View.VISIBLE)
                            mWebView.getSettings().javaScriptEnabled = true
                            mWebView.setWebViewClient(object : WebViewClient() {
                                // WebView calls this overload on Lollipop and later and the String
                                // overload on older versions. Both hand the URL to the shared
                                // shouldOverrideUrlLoading helper, whose callback starts the
                                // activity and ignores the finish flag.
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                override fun shouldOverrideUrlLoading(
                                    view: WebView?,
                                    request: WebResourceRequest?
                                ): Boolean {
                                    return shouldOverrideUrlLoading(
                                        this@CleanFinishActivity,
                                        request?.url,
                                        object : CommonWebView.CallBack {
                                            override fun startActivity(
                                                intent: Intent,
                                                finish: Boolean
                                            ) {
                                                this@CleanFinishActivity.startActivity(intent)
                                            }
                                        })
                                }

                                override fun shouldOverrideUrlLoading(
                                    view: WebView?,
                                    url: String?
                                ): Boolean {
                                    // Returning false for a null URL lets the WebView handle the
                                    // load itself.
                                    if (url == null) {
                                        return false
                                    }
                                    return shouldOverrideUrlLoading(this@CleanFinishActivity,
                                        Uri.parse(url),
                                        object : CommonWebView.CallBack {
                                            override fun startActivity(
                                                intent: Intent,
                                                finish: Boolean
                                            ) {
                                                this@CleanFinishActivity.startActivity(intent)
                                            }
                                        })
                                }

                            })
                            mWebView.setWebChromeClient(WebChromeClient())
                            // A download request from the page is handled by this activity's
                            // download method instead of the WebView.
                            mWebView.setDownloadListener(object : DownloadListener {
                                override fun onDownloadStart(
                                    url: String?,
                                    userAgent: String?,
                                    contentDisposition: String?,
                                    mimetype: String?,
                                    contentLength: Long
                                ) {
                                    download(this@CleanFinishActivity, url, mimetype)
                                }
                            })
                            mWebView.loadUrl(it.url)
                            // Returning here skips the hide below, which runs when parsing yields
                            // null or an empty url.
                            return
                        }
                    }
                }
                mWebView.setVisibility(View.GONE)
            } else {
                mWebView.setVisibility(View.GONE)
            }
        } catch (e: NoClassDefFoundError) {
            // NoClassDefFoundError comes from a class that is missing at run time. Catching it
            // keeps the screen working without the web section.
            e.printStackTrace()
            mWebView.setVisibility(View.GONE)
        }
    }

    /**
     * Picks a target directory, derives a MIME type and file suffix from the URL, then queues a
     * DownloadTask whose listener drives the dialog and the post-download steps. A null URL does
     * nothing beyond the directory choice.
     */
    private fun download(context: Context, url: String?, mimetype: String?) {
        var downloadFilePath =
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath
        // On Q and later the app-specific Downloads directory is used, which needs no storage
        // permission. The default assigned above already holds the same path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloadFilePath =
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            when (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )) {
                PackageManager.PERMISSION_GRANTED -> downloadFilePath =
                    Environment.getExternalStorageDirectory().absolutePath + "/" + Environment.DIRECTORY_DOWNLOADS

                else -> if (!requestPermission) {
                    // On the first call without permission, the request is stored and the
                    // permission is requested. onRequestPermissionsResult calls download again
                    // whatever the user chose.
                    requestPermission = true
                    downloadUrl = url
                    downloadMimeType = mimetype
                    (context as Activity).requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 112
                    )
                    return
                } else {
                    // On the replayed call with permission still denied, the flag resets and the
                    // download continues into the app-specific directory chosen at the top.
                    requestPermission = false
                }
            }
        } else {
            downloadFilePath =
                Environment.getExternalStorageDirectory().absolutePath + "/" + Environment.DIRECTORY_DOWNLOADS
        }
        val type: String
        val suffix: String
        // The match runs on the whole URL, so "a.png?x=1" skips the png branch. It then takes the
        // page's mimetype, or the package-archive type when that is null. Only apk, png and jpg
        // get a suffix.
        if (url != null) {
            if (url.endsWith(".apk")) {
                type = "application/vnd.android.package-archive"
                suffix = ".apk"
            } else if (url.endsWith(".png")) {
                type = "image/png"
                suffix = ".png"
            } else if (url.endsWith(".jpg")) {
                type = "image/jpg"
                suffix = ".jpg"
            } else if (url.endsWith(".mp3")) {
                type = "video/x-mpeg"
                suffix = ""
            } else if (url.endsWith(".mp4")) {
                type = "video/mp4"
                suffix = ""
            } else if (url.endsWith(".pdf")) {
                type = "application/pdf"
                suffix = ""
            } else if (url.endsWith(".html")) {
                type = "text/html"
                suffix = ""
            } else if (mimetype == null) {
                type = "application/vnd.android.package-archive"
                suffix = ""
            } else {
                type = mimetype
                suffix = ""
            }
            // A non-null dialog means an earlier download is still running, so the new request is
            // dropped. onFinish clears the field.
            if (downloadDialog != null) {
                return
            }
            pushType?.let {
                when (it) {
                    "1" -> StatisticUtils.event("push_clean_storage_finish_onclick_web")
                    "2" -> StatisticUtils.event("push_clean_memory_finish_onclick_web")
                    "3" -> {
                        StatisticUtils.event("push_clean_wechat_finish_onclick_web")
                        StatisticUtils.event("clean_storage_wechat_finish_onclick_web")
                    }

                    "4" -> StatisticUtils.event("speed_clean_finish_onclick_web")
                    "5" -> StatisticUtils.event("clean_storage_onclick_wechat")
                    "6" -> StatisticUtils.event("clean_storage_rom_finish_onclick_web")
                    "7" -> StatisticUtils.event("clean_storage_video_finish_onclick_web")
                }
            }
            // The task is built with applicationContext, while the listener's UI calls use this
            // activity.
            DownloadManager.getInstant().addTask(
                DownloadTask(
                    applicationContext, Task(
                        suffix = suffix,
                        filePath = downloadFilePath,
                        url = url,
                        status = DownloadManager.TASK_STATUS_QUEUE,
                        mineType = type
                    ),
                    object :
                        DownloadTaskListener() {
                        // The dialog opens only when downloadAppInfo is set. Otherwise
                        // downloadDialog stays null and later downloads are not blocked.
                        override fun onStart(task: DownloadTask) {
                            super.onStart(task)
                            Log.e("jdoe", "start")
                            showDownloadDialog()
                        }

                        override fun onChange(
                            task: DownloadTask,
                            current: Long,
                            total: Long,
                            progress: Float,
                            speed: Float
                        ) {
                            Log.e("jdoe", progress.toString())
                            // Progress is truncated to an Int, so 42.7 shows as 42.
                            downloadDialog?.progress = progress.toInt()
                        }

                        // The dialog is cleared before copying, so a failure in the copy still
                        // lets the next download start.
                        override fun onFinish(task: DownloadTask, file: File) {
                            super.onFinish(task, file)
                            downloadDialog?.dismiss()
                            downloadDialog = null
                            // 复制到公用目录
                            try {
                                // The check runs on the type string. "image/png" and "image/jpg"
                                // match, but a page mimetype such as "image/jpeg" does not, so
                                // that file is opened without a gallery copy.
                                if (type.endsWith("png") || type.endsWith("jpg")) {
                                    var uri: Uri? = null
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // From N on, the content URI comes from the FileProvider
                                        // with authority package name plus ".fileprovider". Older
                                        // versions use a plain file URI.
                                        uri = FileProvider.getUriForFile(
                                            context,
                                            context.getPackageName() + ".fileprovider",
                                            file
                                        )
                                    } else {
                                        uri = Uri.fromFile(file)
                                    }
                                    if (uri != null) {
                                        copyUriToStorageOrNotificationScan(context, uri, file)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // The file is opened even when the gallery copy failed, because the
                            // try above catches its exceptions.
                            FileUtils.openFile(context, file, type)
                        }

                    }
                )
            )

        }
    }

    /**
     * Set in showDownloadDialog when a task starts and reset in onFinish. While it is non-null,
     * download refuses new tasks.
     */
    var downloadDialog: DownloadDialog? = null

    /**
     * Any exception, such as an insert or stream failure, is caught and printed, so callers never
     * see a failure.
     */
    fun copyUriToStorageOrNotificationScan(context: Context, uri: Uri, file: File) {
        try {
            // On Q and later, the file is inserted into MediaStore images under the Pictures
            // relative path with its own file name, and its bytes are streamed into the new entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val inputStream = FileInputStream(file)
                var outputStream: OutputStream? = null
                var buffer: ByteArray
                val targetUri: Uri?
                val contentValues = ContentValues()
                contentValues.put(
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    file.name
                )
                contentValues.put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES
                )
                // Both streams close on every path: no target, no output stream, a failed copy.
                try {
                    targetUri = context.getContentResolver()
                        .insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            contentValues
                        )
                    if (targetUri != null) {
                        outputStream = context.getContentResolver().openOutputStream(targetUri)
                        if (outputStream != null) {
                            // The file is copied in 1 KB chunks until read returns -1 at end of
                            // file. A null target URI or output stream leaves the entry without
                            // bytes.
                            buffer = ByteArray(1024)
                            var len = inputStream.read(buffer)
                            while (len >= 0) {
                                outputStream.write(
                                    buffer,
                                    0,
                                    len
                                )
                                len = inputStream.read(buffer)
                            }
                        }
                    }
                } finally {
                    outputStream?.close()
                    inputStream.close()
                }
            } else {
                // The media scanner reads only file uris.
                context.sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The code 112 matches the request made in download. The stored URL and type are replayed,
        // and the requestPermission flag decides whether the dialog is asked for again.
        if (requestCode == 112) {
            download(this, downloadUrl, downloadMimeType)
        }
    }

    /**
     * Nothing is shown if downloadAppInfo is null, because the dialog is built from it.
     */
    fun showDownloadDialog() {
        downloadAppInfo?.let {
            downloadDialog = DownloadDialog(this, it)
            downloadDialog!!.show()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Analytics calls are wrapped like showWeb, so a missing analytics class does not crash
        // the screen's lifecycle.
        try {
            AnalyticsUtils.onResume(this)
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            AnalyticsUtils.onPause(this)
        } catch (e: NoClassDefFoundError) {
            e.printStackTrace()
        }
    }
}
