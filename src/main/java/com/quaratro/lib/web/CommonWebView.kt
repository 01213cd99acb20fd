/*
 * Hosts a WebView inside an inflated layout, together with a swipe-to-refresh container, a
 * progress bar, a toolbar title and a network-error view, and ties page progress, reload and
 * downloads to them. The host calls setUrl once. It hands the WebView to init with a progress
 * listener, then to load, and styles the toolbar from the WebBean. Each download the page starts
 * goes through download(), which picks a folder and may pause for a storage permission; the host
 * must forward that result to onRequestPermissionsResult. The queued task's finish handler copies
 * images into MediaStore and opens the file, and addLifecycle makes pause, resume and destroy
 * follow the host's lifecycle.
 */
package com.quaratro.lib.web

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.quaratro.lib.download.DownloadManager
import com.quaratro.lib.download.DownloadTask
import com.quaratro.lib.download.DownloadTaskListener
import com.quaratro.lib.download.FileUtils
import com.quaratro.lib.download.Task

import java.io.File
import java.io.FileInputStream

class CommonWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) , LifecycleObserver{

    /**
     * Built in code during init and added to web_frame_view so that it fills that frame.
     */
    val webView: WebView

    private val progressBar: ProgressBar
    private val refresh: RefreshWebView
    private val toolbar: Toolbar
    private val tvTitle: TextView
    private val viewTitleFrame: FrameLayout
    private val viewError: LinearLayout

    init {

        LayoutInflater.from(context).inflate(R.layout.common_web_layout, this, true)

        // On API 21 and 22 only, the WebView gets a context made from an empty Configuration
        // instead of the host context; every other version uses the host context directly.
        webView = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WebView(context.createConfigurationContext(Configuration()))
        } else {
            WebView(context)
        }
        findViewById<FrameLayout>(R.id.web_frame_view).addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        progressBar= findViewById(R.id.web_progress)
        refresh = findViewById(R.id.web_refresh)
        toolbar = findViewById(R.id.web_toolbar)
        tvTitle = findViewById(R.id.web_title)
        viewTitleFrame = findViewById(R.id.web_title_frame)
        viewError = findViewById(R.id.web_error)

        // Pull-to-refresh stops the spinner at once and reloads; load progress is shown by
        // progressBar instead.
        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refresh.isRefreshing = false
                webView.reload()
            }
        })
        refresh.setWeb(webView)
        // Tapping the error view hides it and retries; the progress listener in setUrl shows it
        // again if the network check still fails.
        viewError.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewError.visibility = View.GONE
                webView.reload()
            }

        })
        // Every download the page starts goes to download(); the user agent, content disposition
        // and length are ignored.
        webView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                url: String?,
                userAgent: String?,
                contentDisposition: String?,
                mimetype: String?,
                contentLength: Long
            ) {
                download(url, mimetype)
            }
        })
    }


    var uploadFiles: ValueCallback<Array<Uri>>? = null
    /**
     * Host activity stored by setUrl, used for permission requests and cleared on destroy.
     */
    var activity: AppCompatActivity? = null

    companion object{
        /**
         * REQUEST_PERMISSION tags the storage request made in download() and is matched in
         * onRequestPermissionsResult.
         */
        const val REQUEST_OPEN_FILE = 111
        const val REQUEST_PERMISSION = 112
    }

    fun setUrl(activity: AppCompatActivity, data: WebBean, callBack: CallBack){
        setUrl(activity, data, R.drawable.web_back, callBack)
    }

    fun setUrl(activity: AppCompatActivity, data: WebBean, @DrawableRes back: Int, callBack: CallBack){

        init(webView, context, this, object : OnPageLoadListener {
            // Runs on each progress update: the bar hides only at exactly 100, and the error view
            // follows a fresh network check every time, whatever isFinish says.
            override fun load(progress: Int, isFinish: Boolean) {
                progressBar.progress = progress
                progressBar.visibility = if (progress == 100) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                if (judgeNetwork(context.applicationContext)){
                    viewError.visibility = View.GONE
                }else{
                    viewError.visibility = View.VISIBLE
                }

            }
        }, callBack)

        // Stored before the early return, so download() and release() see this activity; when both
        // url and schemeUrl are empty the activity is finished and the toolbar is never set up.
        this.activity = activity
        if (TextUtils.isEmpty(data.url) && TextUtils.isEmpty(data.schemeUrl)) {
            activity?.finish()
            return
        }

        load(webView, activity, Uri.parse(data.url), data.schemeUrl, data.schemeFinish, callBack)

        activity?.setSupportActionBar(toolbar)
        val supportActionBar = activity?.supportActionBar
        supportActionBar?.setTitle("")
        // Fragments get no up arrow; otherwise the back drawable, web_back by default, becomes the
        // up indicator.
        if (!data.isFragment){
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(back)
        }

        // With a title, the toolbar takes colorPrimary and the WebView and progress bar are pushed
        // down by actionBarSize, and a titleColor of 0 means white; without one, the toolbar is
        // transparent and the page draws from the top edge beneath it.
        if (!TextUtils.isEmpty(data.title)){
            tvTitle.text = data.title
            if (data.titleColor != 0) tvTitle.setTextColor(data.titleColor)
            else tvTitle.setTextColor(Color.WHITE)
            tvTitle.visibility = View.VISIBLE
            toolbar.setBackgroundColor(getAttrValue(R.attr.colorPrimary))
            viewTitleFrame.setBackgroundColor(getAttrValue(R.attr.colorPrimary))
            setViewTopMargin(webView, true)
            setViewTopMargin(progressBar, true)
        }else{
            tvTitle.visibility = View.GONE
            toolbar.setBackgroundColor(Color.TRANSPARENT)
            viewTitleFrame.setBackgroundColor(Color.TRANSPARENT)
            setViewTopMargin(webView, false)
            setViewTopMargin(progressBar, false)
        }
    }

    /**
     * The cast requires a FrameLayout parent, as webView was added with FrameLayout.LayoutParams;
     * another parent type throws ClassCastException, and assigning layoutParams back triggers a
     * new layout.
     */
    private fun setViewTopMargin(view: View, haveToolbar: Boolean){
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = if (haveToolbar) getAttrDimen(R.attr.actionBarSize) else 0
        view.layoutParams = layoutParams
    }

    /**
     * Returns the raw TypedValue data, which is the color int when the attribute resolves to a
     * color; resolveRefs true follows references to the final value.
     */
    private fun getAttrValue(attr: Int): Int {
        val tvAttr = TypedValue()
        context.theme.resolveAttribute(attr, tvAttr, true)
        return tvAttr.data
    }

    /**
     * Converts the complex dimension to whole pixels; for example, 56dp at density 2.0 gives 112.
     */
    private fun getAttrDimen(attr: Int): Int {
        val tvAttr = TypedValue()
        context.theme.resolveAttribute(attr, tvAttr, true)
        return TypedValue.complexToDimensionPixelSize(tvAttr.data, resources.displayMetrics)
    }

    fun canBack() = webView.canGoBack()

    fun goBack(){
        webView.goBack()
    }

    /**
     * Hides the toolbar, the title and its frame but leaves the top margins set by setUrl, so a
     * titled page keeps its gap.
     */
    fun hintToolbar(){
        toolbar.visibility = View.GONE
        tvTitle.visibility = View.GONE
        viewTitleFrame.visibility = View.GONE
    }

    fun addLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    /**
     * 创建接口给h5界面调用原生方法
     * @param any 需要创建的接口所在的对象
     * @param name 映射名称
     */
    @SuppressLint("JavascriptInterface")
    fun setJavaScript(any: Any, name: String) {
        // An interface added here reaches page scripts only after the next page load.
        webView.addJavascriptInterface(any, name)
    }

    /**
     * Records whether the storage permission was already requested once, so the second pass
     * through download() proceeds instead of asking again.
     */
    var requestPermission = false

    /**
     * The URL and MIME type are saved while the permission dialog is open and replayed by
     * onRequestPermissionsResult.
     */
    var downloadUrl: String? = null

    var downloadMimeType: String? = null

    /**
     * @param url 下载地址
     * @param mimetype 网页传的文件类型
     */
    private fun download(url: String?, mimetype: String?) {
        // The default folder is the app-specific Downloads directory, and it stays in use when
        // activity is null, e.g. after release().
        var path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath
        if (activity != null){
            // With an activity: Q and above use the app-specific folder; M to P without write
            // permission ask once and return; otherwise, below M or when granted, the public
            // Downloads folder is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

                // The first pass saves the request and returns. onRequestPermissionsResult calls
                // download() again whatever the result; if the permission is still missing, this
                // branch resets the flag and continues with the app-specific path.
                if (!requestPermission){
                    requestPermission = true
                    downloadUrl = url
                    downloadMimeType = mimetype
                    activity!!.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_PERMISSION)
                    return
                }else{
                    // Permission was already asked for once: fall back to the app's own download directory
                    requestPermission = false
                }
            }else{
                path = "${Environment.getExternalStorageDirectory().absolutePath}/${Environment.DIRECTORY_DOWNLOADS}"
            }
        }
        if (url != null){
            // Suffix and type come only from how the URL ends, so a query string stops the match:
            // '…/photo.png' gives '.png' and 'image/png', while '…/photo.png?x=1' gives '' and the
            // page's mimetype.
            val suffix = when{
                url.endsWith(".apk") -> ".apk"
                url.endsWith(".png") -> ".png"
                url.endsWith(".jpg") -> ".jpg"
                else -> ""
            }
            val type = when{
                url.endsWith(".apk") -> "application/vnd.android.package-archive"
                url.endsWith(".png") -> "image/png"
                url.endsWith(".jpg") -> "image/jpg"
                url.endsWith(".mp3") -> "video/x-mpeg"
                url.endsWith(".mp4") -> "video/mp4"
                url.endsWith(".pdf") -> "application/pdf"
                url.endsWith(".html") -> "text/html"
                // The APK type is assumed only when no ending matched and the page sent no MIME
                // type, e.g. '…/file.bin' with mimetype null.
                mimetype == null -> "application/vnd.android.package-archive"
                else -> mimetype
            }
            // Queued on the shared DownloadManager with status TASK_STATUS_QUEUE, and the task
            // gets the application context.
            DownloadManager.getInstant().addTask(DownloadTask(context.applicationContext,
                Task(url = url, filePath = path, status = DownloadManager.TASK_STATUS_QUEUE, suffix = suffix, mineType = type),
                object : DownloadTaskListener(){

                    override fun onFinish(task: DownloadTask, file: File) {
                        super.onFinish(task, file)
                        try {
                            // Only png and jpg types get a Uri and a gallery copy, and any
                            // exception there is printed so the file still opens below. On N and
                            // above, FileProvider needs the '<package>.fileprovider' authority to
                            // be declared.
                            if (type.endsWith("png") || type.endsWith("jpg")){
                                var uri: Uri?
                                uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                                } else {
                                    Uri.fromFile(file)
                                }
                                if (uri != null){
                                    copyUriToStorageOrNotificationScan(uri, file)
                                }
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }

                        // Opens every finished download with the chosen type, images included.
                        FileUtils.openFile(context, file, type)
                    }

                    // Progress updates are ignored.
                    override fun onChange(
                        task: DownloadTask,
                        downloaded: Long,
                        total: Long,
                        progress: Float,
                        speed: Float
                    ) {
                    }
                }
            ))
        }
    }

    /**
     * On Android Q and above, copies the file into the shared Pictures collection through MediaStore;
     * below that, asks the media scanner to scan it.
     */
    internal fun copyUriToStorageOrNotificationScan(uri: Uri?, file: File) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                var inputStream = FileInputStream(file)
                //append file
                var values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                // If insert or openOutputStream returns null, nothing is copied and no error is
                // raised.
                var newUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                if (newUri != null) {
                    var os = context.contentResolver.openOutputStream(newUri)
                    if (os != null) {
                        //Get the output stream successfully,file written
                        val buffer = ByteArray(1024)
                        // Copies in 1 KB chunks; read returns -1 at end of file, which ends the
                        // loop.
                        var byteCount: Int = inputStream.read(buffer)
                        while (byteCount >= 0) {
                            os.write(buffer, 0, byteCount)
                            byteCount = inputStream.read(buffer)
                        }
                        os.close()
                        inputStream.close()
                    }
                }
            } else {
                //Below Android Q, the media scanner is asked to scan the file (it reads only file uris).
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is not an override, so the host activity must forward its own permission results here.
     * Any REQUEST_PERMISSION result replays the saved download, whether granted or denied, and
     * other codes are ignored.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSION){
            download(downloadUrl, downloadMimeType)
        }
    }

    /**
     * On destroy the WebView goes to release(webView) and the activity and uploadFiles are
     * dropped, so any later download uses the app-specific folder.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        release(webView)
        uploadFiles = null
        activity = null
    }

    /**
     * Pause and resume are passed straight to the WebView.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        webView.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        webView.onResume()
    }

    /**
     * On M and above, returns true only for an active network with a Wi-Fi, cellular, Ethernet or
     * Bluetooth transport; this checks the link type, not whether the internet is reachable. Below
     * M it returns activeNetworkInfo.isConnected, or false when there is no active network.
     */
    private fun judgeNetwork(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val network = cm.activeNetwork ?: return false
            val actNw = cm.getNetworkCapabilities(network) ?: return false
            return when {
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                //for check internet over Bluetooth
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
                else -> false
            }
        } else {
            return cm.activeNetworkInfo?.isConnected ?: false
        }
    }



    /**
     * Host-supplied hook that setUrl hands to init and load.
     */
    interface CallBack{
        fun startActivity(intent: Intent, finish: Boolean)
    }

}
