/*
 * Embeds a WebView in a given parent layout and wires it to a host Activity. The constructor adds
 * the view, applies fixed settings, and installs a navigation client and a chrome client that
 * forward page start, finish, progress and load errors to the public function properties.
 * Downloads flow from the WebView's download listener into download(), which picks a suffix, MIME
 * type and save directory and may first detour through a storage permission request. It then
 * queues a task whose completion copies images into shared media and opens the file. File picking
 * and the permission detour both need the host to forward onActivityResult and
 * onRequestPermissionsResult, and hosts that are not an AppCompatActivity must also call onPause,
 * onResume and onDestroy themselves.
 */
package com.quaratro.lib.web

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Environment
import android.os.Message
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.HttpAuthHandler
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.quaratro.lib.download.DownloadManager
import com.quaratro.lib.download.DownloadTask
import com.quaratro.lib.download.DownloadTaskListener
import com.quaratro.lib.download.FileUtils
import com.quaratro.lib.download.Task

import java.io.File
import java.io.FileInputStream

/**
 * Each instance creates its own WebView and adds it to parent during init, so the view is already
 * attached when the caller gets the object back. The host Activity is kept for permission
 * requests, starting intents and content resolver access.
 */
@SuppressLint("JavascriptInterface")
class WebModule(
    private val activity: Activity,
    parent: ViewGroup
) : LifecycleObserver {

    /**
     * On API 21 and 22 the WebView is built on a context derived from the activity with an empty
     * Configuration rather than on the activity itself; every other version passes the activity
     * directly.
     */
    private val webView: WebView =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WebView(activity.createConfigurationContext(Configuration()))
        } else {
            WebView(activity)
        }

    /**
     * These callbacks default to no-ops and are read each time an event fires, so a reassignment
     * takes effect at the next page event. loadProgress receives WebChromeClient progress values
     * from 0 to 100.
     */
    var loadProgress: (progress: Int) -> Unit = {}
    var loadStart: (url: String?) -> Unit = {}
    var loadFinish: (url: String?) -> Unit = {}

    /**
     * Receives the error code, description and failing URL of a failed load.
     */
    var errorListener: (
        errorCode: Int?,
        description: String?,
        failingUrl: String?
    ) -> Unit = { _, _, _ -> }

    /**
     * Only AppCompatActivity hosts get lifecycle registration; for a plain Activity the as? cast
     * yields null and nothing is registered.
     */
    init {
        (activity as? AppCompatActivity)?.lifecycle?.addObserver(this)
        parent.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initWebSettings(webView.settings)
        webView.setDownloadListener { url, _, _, mimetype, _ -> download(url, mimetype) }
        // Returning true consumes every long press, so the WebView never starts its own long-press
        // handling such as text selection or link context menus.
        webView.setOnLongClickListener { true }
        webView.webViewClient = getWebViewClient()
        // Nothing is loaded during init; the first page load starts with loadUrl, by which time
        // the settings and both clients are in place.
        webView.webChromeClient = getWebChromeClient()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        webView.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        webView.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        release(webView)
        // Clearing uploadFiles drops any pending file chooser callback without answering it, since
        // the page goes away with the view.
        uploadFiles = null
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings(settings: WebSettings) {
        settings.domStorageEnabled = true
        settings.setAppCacheEnabled(true)
        settings.setAppCachePath(activity.cacheDir.absolutePath)
        settings.setGeolocationEnabled(true)
        settings.setNeedInitialFocus(true)
        settings.useWideViewPort = false
        settings.loadWithOverviewMode = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        // JavaScript is on while window opening stays off, which matches onCreateWindow returning
        // false in the chrome client.
        settings.javaScriptEnabled = true
        settings.setSupportMultipleWindows(false)
        settings.javaScriptCanOpenWindowsAutomatically = false
        settings.allowContentAccess = true
        // File and content URLs may be loaded, but pages loaded from file URLs cannot read other
        // file URLs or other origins.
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.loadsImagesAutomatically = true
        settings.blockNetworkImage = false
        settings.blockNetworkLoads = false
        settings.setSupportZoom(true)
        settings.builtInZoomControls = false
        settings.displayZoomControls = true
        settings.defaultTextEncodingName = "UTF-8"
        settings.defaultFontSize = 16
        settings.defaultFixedFontSize = 16
        settings.minimumFontSize = 8
        settings.minimumLogicalFontSize = 8
        settings.textZoom = 100
        settings.standardFontFamily = "sans-serif"
        settings.serifFontFamily = "serif"
        settings.sansSerifFontFamily = "sans-serif"
        settings.fixedFontFamily = "monospace"
        settings.cursiveFontFamily = "cursive"
        settings.fantasyFontFamily = "fantasy"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.mediaPlaybackRequiresUserGesture = true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some insecure subresources, such as
            // images, while still blocking others, such as scripts.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settings.offscreenPreRaster = false
        }
        // LOAD_DEFAULT uses cached resources while they have not expired and goes to the network
        // otherwise.
        settings.cacheMode = WebSettings.LOAD_DEFAULT
    }

    /**
     * Both shouldOverrideUrlLoading overloads delegate to the same shouldOverrideUrlLoading helper
     * with the activity and the Uri. The helper's Boolean is returned unchanged, so true stops the
     * WebView from loading the URL itself.
     */
    private fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return shouldOverrideUrlLoading(
                    activity,
                    Uri.parse(url),
                    object : CommonWebView.CallBack {
                        // The finish flag is not used here: the intent is always started on the
                        // host activity, and the activity stays open.
                        override fun startActivity(intent: Intent, finish: Boolean) {
                            activity.startActivity(intent)
                        }
                    }
                )
            }

            /**
             * Newer WebView versions call this request-based overload instead of the String one.
             * request may be null, in which case the helper receives a null Uri.
             */
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return shouldOverrideUrlLoading(
                    activity,
                    request?.url,
                    object : CommonWebView.CallBack {
                        override fun startActivity(intent: Intent, finish: Boolean) {
                            activity.startActivity(intent)
                        }
                    }
                )
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                loadStart(url)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                loadFinish(url)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
            }

            /**
             * This is the legacy overload. Because the request-based overload below is overridden
             * without calling super, API 23 and above report errors only through that one.
             */
            @Suppress("DEPRECATION")
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                errorListener(
                    errorCode,
                    description,
                    failingUrl
                )
            }

            /**
             * Unlike the legacy overload, this one is also called for subresources, so
             * errorListener can hear about a failed image or script while the page itself loads.
             * errorCode and description arrive as null when error is null.
             */
            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                errorListener(
                    error?.errorCode,
                    error?.description?.toString(),
                    (request?.url ?: null).toString()
                )
            }

            override fun onFormResubmission(
                view: WebView?,
                dontResend: Message?,
                resend: Message?
            ) {
                // Sending dontResend answers the resubmission question with no, so a reload of a
                // POST result does not send the form again.
                dontResend?.sendToTarget()
            }

            override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
                super.onUnhandledKeyEvent(view, event)
            }

            override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
                // Returning false lets the WebView handle every key event itself.
                return false
            }

            /**
             * HTTP error statuses such as 404 are ignored and never reach errorListener, which
             * hears only about failures reported through onReceivedError.
             */
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
            }

            override fun onReceivedLoginRequest(
                view: WebView?,
                realm: String?,
                account: String?,
                args: String?
            ) {
            }

            override fun doUpdateVisitedHistory(
                view: WebView?,
                url: String?,
                isReload: Boolean
            ) {
                super.doUpdateVisitedHistory(view, url, isReload)
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Cancelling aborts any load whose certificate fails validation, with no prompt
                // shown to the user.
                handler?.cancel()
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onReceivedClientCertRequest(
                view: WebView?,
                request: ClientCertRequest?
            ) {
                // Client certificate requests are cancelled, so no certificate is ever offered to
                // a server.
                request?.cancel()
            }

            override fun onReceivedHttpAuthRequest(
                view: WebView?,
                handler: HttpAuthHandler?,
                host: String?,
                realm: String?
            ) {
                // HTTP authentication challenges are cancelled without asking for credentials, so
                // the page shows the server's unauthenticated response.
                handler?.cancel()
            }

            override fun onScaleChanged(
                view: WebView?,
                oldScale: Float,
                newScale: Float
            ) {
                super.onScaleChanged(view, oldScale, newScale)
            }
        }
    }

    private fun getWebChromeClient(): WebChromeClient {
        // Most callbacks are left empty or return false, which keeps the WebView's default
        // behaviour. Only progress, permission requests and file choosing do any work.
        return object : WebChromeClient() {
            override fun onRequestFocus(view: WebView?) {}

            override fun getDefaultVideoPoster(): Bitmap? {
                return null
            }

            override fun getVideoLoadingProgressView(): View? {
                return null
            }

            override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
                super.getVisitedHistory(callback)
            }


            override fun onJsBeforeUnload(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return false
            }


            override fun onCloseWindow(window: WebView?) {

            }


            override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {}

            override fun onHideCustomView() {}


            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return false
            }

            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // Returning false means no new window is created for requests that reach this
                // callback.
                return false
            }

            override fun onGeolocationPermissionsHidePrompt() {}

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onPermissionRequest(request: PermissionRequest?) {
                // Every protected resource a page asks for, such as the camera or microphone, is
                // always denied.
                request?.deny()
            }

            override fun onPermissionRequestCanceled(request: PermissionRequest?) {
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return false
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return false
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                return false
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                loadProgress(newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {}

            override fun onReceivedTouchIconUrl(
                view: WebView?,
                url: String?,
                precomposed: Boolean
            ) {
            }

            override fun onShowCustomView(
                view: View?,
                callback: CustomViewCallback?
            ) {
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Only one chooser callback is held at a time; a new request replaces the stored
                // one.
                uploadFiles = filePathCallback
                openFileChooseProcess(activity, CommonWebView.REQUEST_OPEN_FILE)
                // Returning true tells the WebView that this module will answer filePathCallback.
                // The answer is sent from onActivityResult once the host forwards the
                // REQUEST_OPEN_FILE result.
                return true
            }
        }
    }

    /**
     * Holds the pending file chooser callback. It is set in onShowFileChooser and cleared after
     * being answered in onActivityResult, or on destroy.
     */
    private var uploadFiles: ValueCallback<Array<Uri>>? = null


    /**
     * These fields hold the state for the permission detour in download(). requestPermission is
     * true while a storage permission request is outstanding, and downloadUrl and downloadMimeType
     * keep the arguments so onRequestPermissionsResult can call download again.
     */
    private var requestPermission: Boolean = false
    private var downloadUrl: String? = null
    private var downloadMimeType: String? = null
    /**
     * The suffix and MIME type come from the URL ending, falling back to the mimetype reported by
     * the WebView. For example, a URL ending in a.pdf gets suffix "" and application/pdf. A URL
     * ending in a.apk?v=1 matches no ending, so it keeps the reported type, or gets the APK type
     * if none was reported.
     */
    private fun download(url: String?, mimetype: String?) {
        // A suffix is set only for .apk, .png and .jpg; every other download gets an empty suffix.
        var suffix = ""
        if (url?.endsWith(".apk") == true) {
            suffix = ".apk"
        } else if (url?.endsWith(".png") == true) {
            suffix = ".png"
        } else if (url?.endsWith(".jpg") == true) {
            suffix = ".jpg"
        }
        var mimetype = mimetype

        // The mapped type replaces the reported one. It is what the task, the stored permission
        // state and onFinish all see, so a retried call maps to the same value again.
        mimetype = if (url?.endsWith(".apk") == true) {
            "application/vnd.android.package-archive"
        } else if (url?.endsWith(".png") == true) {
            "image/png"
        } else if (url?.endsWith(".jpg") == true) {
            "image/jpg"
        } else if (url?.endsWith(".mp3") == true) {
            "video/x-mpeg"
        } else if (url?.endsWith(".mp4") == true) {
            "video/mp4"
        } else if (url?.endsWith(".pdf") == true) {
            "application/pdf"
        } else if (url?.endsWith(".html") == true) {
            "text/html"
        } else if (mimetype == null) {
            "application/vnd.android.package-archive"
        } else {
            mimetype
        }
        // The default target is the app-specific Downloads folder, which needs no storage
        // permission. API 29 and above always keep it.
        var savePath =
            activity.applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            savePath =
                activity.applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 to 28 without WRITE_EXTERNAL_STORAGE, the first call asks for the
            // permission and returns. The retry from onRequestPermissionsResult finds
            // requestPermission set, clears it, and falls through to the app-specific folder if
            // the permission is still missing. If the permission was granted, the retry takes the
            // else branch and saves to the public Downloads folder.
            if (ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        WRITE_EXTERNAL_STORAGE
                    ) != PERMISSION_GRANTED
                ) {
                    if (!requestPermission) {
                        requestPermission = true
                        downloadUrl = url
                        downloadMimeType = mimetype
                        activity.requestPermissions(
                            arrayOf(WRITE_EXTERNAL_STORAGE),
                            CommonWebView.REQUEST_PERMISSION
                        )
                        return
                    }
                    requestPermission = false
                }
            } else {
                // This is the public Downloads folder on shared storage. It is used when the
                // permission is held on API 23 to 28, and always below API 23, where the
                // permission is granted at install.
                savePath =
                    Environment.getExternalStorageDirectory().absolutePath + "/" + Environment.DIRECTORY_DOWNLOADS
            }
        } else {
            savePath =
                Environment.getExternalStorageDirectory().absolutePath + "/" + Environment.DIRECTORY_DOWNLOADS
        }
        // A null URL queues nothing, though it can still trigger the permission request above
        // first.
        if (url != null) {
            DownloadManager.getInstant().addTask(
                DownloadTask(
                    activity.applicationContext, Task(
                        url = url,
                        filePath = savePath,
                        status = DownloadManager.TASK_STATUS_QUEUE,
                        suffix = suffix,
                        mineType = mimetype
                    ),
                    object : DownloadTaskListener() {
                        // Progress updates are ignored, so nothing is reported while the download
                        // runs.
                        override fun onChange(
                            task: DownloadTask,
                            numBytes: Long,
                            totalBytes: Long,
                            percent: Float,
                            speed: Float
                        ) {
                        }

                        // Runs once the file has been written. Images are published to shared
                        // media first; the file is then handed to FileUtils.openFile whatever
                        // happened in the copy step, because the try block catches every
                        // Exception.
                        override fun onFinish(task: DownloadTask, file: File) {
                            super.onFinish(task, file)
                            try {
                                // This matches the mapped types image/png and image/jpg. A
                                // server-reported image/jpeg does not end with jpg, so such a file
                                // is only opened and not copied.
                                if (mimetype?.endsWith("png") == true
                                    || mimetype?.endsWith("jpg") == true
                                ) {
                                    val uri: Uri?
                                    uri = (if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        //provider authorities
                                        val authority = activity.packageName + ".fileprovider"
                                        // getUriForFile throws when the authority is not declared
                                        // as a FileProvider in the manifest or the file lies
                                        // outside its configured paths; the catch below then skips
                                        // the copy.
                                        FileProvider.getUriForFile(activity, authority, file)
                                    } else {
                                        Uri.fromFile(file)
                                    })
                                    if (uri != null) {
                                        copyUriToStorageOrNotificationScan(uri, file)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            FileUtils.openFile(activity, file, mimetype)
                        }
                    }
                )
            )
        }
    }


    /**
     * On API 29 and above, the bytes of sourceFile are written into a new MediaStore image entry
     * under Pictures. Below that, the media scanner is asked to index sourceFile where it already
     * lies.
     */
    internal fun copyUriToStorageOrNotificationScan(
        sourceUri: Uri, sourceFile: File
    ) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val inputStream = FileInputStream(sourceFile)
                val resolver = activity.contentResolver

                // Copy the image into the shared Pictures collection.
                val imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                val imageDetails = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, sourceFile.name)
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }

                // insert returns null when the resolver rejects the entry, and in that case
                // nothing is copied.
                val imageContentUri: Uri? = resolver.insert(imageCollection, imageDetails)
                if (imageContentUri != null) {
                    val outputStream = resolver.openOutputStream(imageContentUri)
                    if (outputStream != null) {
                        // Copies in 1024-byte chunks until read returns -1 at end of file; a
                        // 2500-byte image takes writes of 1024, 1024 and 452 bytes.
                        val buf = ByteArray(1024)
                        var len = inputStream.read(buf)
                        while (len >= 0) {
                            outputStream.write(buf, 0, len)
                            len = inputStream.read(buf)
                        }
                        outputStream.close()
                        inputStream.close()
                    }
                }
            } else {
                // The media scanner reads only file uris.
                activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(sourceFile)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The host must forward its permission results here. The grant results are not inspected:
     * download() rechecks the permission itself and picks the folder, running with the stored URL
     * and type.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == CommonWebView.REQUEST_PERMISSION) {
            download(downloadUrl, downloadMimeType)
        }
    }

    /**
     * The host must forward its activity results here. Only data.data is read, so any other
     * selections carried in the intent are not passed to the page.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CommonWebView.REQUEST_OPEN_FILE) {
            var uris: Array<Uri>? = null
            if (resultCode == RESULT_OK && data != null) {
                val uri = data.data
                if (uri != null) {
                    uris = arrayOf(uri)
                }
            }
            // A cancel or no file answers null; either way the page can open the chooser again.
            uploadFiles?.onReceiveValue(uris)
            uploadFiles = null
        }
    }

    /**
     * goBack does nothing when canBack is false; hosts can check canBack to route the Back key
     * into the WebView history before closing.
     */
    fun canBack(): Boolean = webView.canGoBack()

    fun goBack() {
        webView.goBack()
    }

    /**
     * Returns the WebView
     */
    fun getWeb(): WebView {
        return webView
    }

    /**
     * Exposes object to page JavaScript under name. The WebView applies it from the next page
     * load, so call this before loadUrl.
     */
    fun addJavascriptInterface(`object`: Any?, name: String) {
        webView.addJavascriptInterface(`object`, name)
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }
}
