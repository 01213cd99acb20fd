/*
 * Shows a non-cancelable update prompt with a title, a description and one button, then downloads
 * the update file and opens it so it can be installed. onCreate binds the views, fills in missing
 * style texts, and builds a DownloadTask whose listener callbacks all lead into updateProgress,
 * which switches the button and progress views among five states. The download starts only when
 * the update button is pressed. Once it finishes, the file is opened automatically, and again
 * whenever the progress view is tapped. The StyleBean in updateBean is filled before any state is
 * drawn, because updateProgress needs it to be non-null.
 */
package com.quaratro.lib.update

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.quaratro.lib.download.DownloadManager
import com.quaratro.lib.download.DownloadTask
import com.quaratro.lib.download.DownloadTaskListener
import com.quaratro.lib.download.FileUtils
import com.quaratro.lib.download.Task

import java.io.File

@SuppressLint("SetTextI18n")
class UpdateDialog(
  context: Context,
  private val name: String,
  private val updateBean: UpdateBean,
  private val listener: OnClickListener
) : Dialog(context, R.style.UpdateDialog) {

  /**
   * State codes passed to updateProgress. START and ING share one branch, so they differ only by
   * the percent the caller passes.
   */
  companion object {
    private const val DOWNLOAD_INIT = 0
    private const val DOWNLOAD_START = 1
    private const val DOWNLOAD_ING = 2
    private const val DOWNLOAD_FINISH = 3
    private const val DOWNLOAD_ERROR = 4

    /**
     * Highlight color applied to each titleEmphasis substring found in the title.
     */
    private const val COLOR_UPDATE_PEOPLE_COLOR = "#FFC200"
  }

  private lateinit var tvTitle: TextView
  private lateinit var tvContent: TextView
  private lateinit var btnUpdate: TextView
  private lateinit var progressBar: TextView

  private lateinit var imgCancel: ImageView

  /**
   * Built by initDownTask near the end of onCreate, and the click handlers read it, so they rely
   * on onCreate having finished.
   */
  private lateinit var downloadTaskNew: DownloadTask

  // The dialog's own context wraps this one in its theme, so the host activity is kept here.
  private val host = context

  /**
   * Saves into the app's external downloads directory under the dialog's name. The url and that
   * directory must be non-null, or the !! throws. Each listener callback maps to one
   * updateProgress state, and onFinish also opens the file.
   */
  private fun initDownTask(it: UpdateBean) {
    var task = Task(
      url = it.url!!,
      filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath,
      name = name,
      status = DownloadManager.TASK_STATUS_QUEUE,
      md5 = it.md5,
      showNotification = it.showNotification
    )
    downloadTaskNew = DownloadTask(context.applicationContext, task, object : DownloadTaskListener() {
      override fun onStart(task: DownloadTask) {
        super.onStart(task)
        updateProgress(0F, DOWNLOAD_START)
      }

      override fun onChange(task: DownloadTask, numBytes: Long, totalBytes: Long, percent: Float, speed: Float) {
        // Called repeatedly during the download. The percent is shown truncated, so 42.7 displays
        // as 42.
        updateProgress(percent, DOWNLOAD_ING)
      }

      override fun onFinish(task: DownloadTask, file: File) {
        super.onFinish(task, file)
        updateProgress(100F, DOWNLOAD_FINISH)
        downloadFinish(task.task, file)
      }

      override fun onError(task: DownloadTask, error: String) {
        super.onError(task, error)
        updateProgress(0F, DOWNLOAD_ERROR)
      }
    })
  }


  /**
   * Replaces only missing texts with string resources, so a caller's non-empty values are kept.
   * The title is checked for null only, so an empty title stays empty.
   */
  private fun initStyleBean() {
    if (updateBean.styleBean == null) {
      val styleBean = StyleBean(
        context.resources.getString(R.string.update_default_title),
        null,
        context.resources.getString(R.string.download_update),
        context.resources.getString(R.string.download_ing),
        context.resources.getString(R.string.download_install),
        context.resources.getString(R.string.download_error)
      )
      updateBean.styleBean = styleBean
    } else {
      val styleBean = updateBean.styleBean
      if (styleBean!!.title == null) {
        styleBean.title = context.resources.getString(R.string.update_default_title)
      }
      if (TextUtils.isEmpty(styleBean.updateStartText)) {
        styleBean.updateStartText = context.resources.getString(R.string.download_update)
      }
      // This text is later used as a String.format pattern with an Int, so a text without %d is
      // replaced by the default.
      if (TextUtils.isEmpty(styleBean.updateDownloadText) || !styleBean.updateDownloadText!!.contains("%d")) {
        styleBean.updateDownloadText = context.resources.getString(R.string.download_ing)
      }
      if (TextUtils.isEmpty(styleBean.updateInstallText)) {
        styleBean.updateInstallText = context.resources.getString(R.string.download_install)
      }
      if (TextUtils.isEmpty(styleBean.updateErrorText)) {
        styleBean.updateErrorText = context.resources.getString(R.string.download_error)
      }
      updateBean.styleBean = styleBean
    }
  }

  private fun showUpdateDesc() {
    tvContent.text = updateBean.desc
  }

  private fun showUpdateTitle() {
    val styleBean = updateBean.styleBean
    val spannableString = SpannableString(styleBean!!.title)
    if (null != styleBean.titleEmphasis) {
      // Only the first occurrence of each emphasis string is colored, because indexOf returns the
      // first match. For the title "new new" with emphasis "new", only characters 0 to 3 are
      // colored.
      for (emphasis in styleBean.titleEmphasis!!) {
        if (styleBean.title!!.contains(emphasis)) {
          val start = styleBean.title!!.indexOf(emphasis)
          spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor(COLOR_UPDATE_PEOPLE_COLOR)),
            start,
            start + emphasis.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
          )
        }
      }
    }
    tvTitle.text = spannableString
  }

  /**
   * Paints a progress bar into the view's background by drawing the full image over the empty one
   * across the left percent of the width. With a layout width of 300 and a percent of 40, the rect
   * spans x from 0 to 120 at full height. At zero, the plain background resource is set instead.
   */
  fun canvas(view: View, percent: Float) {
    if (percent == 0F) {
      view.setBackgroundResource(R.drawable.update_download_progress_bg)
    } else {
      val drawable1 = ContextCompat.getDrawable(context, R.drawable.update_download_progress_bg)
      val bitmap1 = drawable1?.toBitmap()

      val drawable2 = ContextCompat.getDrawable(context, R.drawable.update_download_progress_full)
      val bitmap2 = drawable2?.toBitmap()

      val canvas = Canvas(bitmap1!!)
      val paint = Paint()
      val rect = Rect(0, 0, (view.layoutParams.width * percent / 100).toInt(), view.layoutParams.height)
      // SRC_OVER draws the full image on top of the empty one, inside rect only.
      paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
      canvas.drawBitmap(bitmap2!!, rect, rect, paint)
      view.background = BitmapDrawable(context.resources, bitmap1)
    }
  }

  /**
   * 下载完成后进行回调执行安装
   */
  fun downloadFinish(task: Task, file: File) {
    // Opening the downloaded file with the task's mineType is what starts the install.
    FileUtils.openFile(context.applicationContext, file, task.mineType)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.update_dialog)
    // Back presses and outside touches do not close the dialog. Only the cancel image dismisses
    // it, and that image is hidden when force is "1".
    this.setCancelable(false)
    tvTitle = findViewById(R.id.update_title)
    tvContent = findViewById(R.id.update_content)
    btnUpdate = findViewById(R.id.update_button)
    progressBar = findViewById(R.id.update_progress)
    imgCancel = findViewById(R.id.update_cancel)
    initStyleBean()
    showUpdateTitle()
    showUpdateDesc()
    // Starts in the idle state, where only the update button is visible.
    updateProgress(0f, DOWNLOAD_INIT)

    findViewById<ImageView>(R.id.update_cancel).setOnClickListener {
      dismiss()
      listener.onClickCancel()
    }

    btnUpdate.setOnClickListener {
      listener.onClickDownload()
      // Progress shows at once, before the download manager reports onStart.
      updateProgress(0f, DOWNLOAD_START)
      DownloadManager.getInstant().addTask(downloadTaskNew)
    }

    // This view is enabled only in the FINISH state, so a tap there reopens the finished file. If
    // task.file is null, nothing is opened.
    progressBar.setOnClickListener {
      var task = downloadTaskNew.task
      if (task.file != null)
        downloadFinish(task, File(task.file!!))
    }

    initDownTask(updateBean)

    // Any value other than exactly "1", including null, shows the cancel image.
    if (updateBean.force == "1") {
      imgCancel.visibility = View.GONE
    } else {
      imgCancel.visibility = View.VISIBLE
    }
  }


  override fun show() {
    // When the host activity is finishing, show is skipped. A host that is not an activity always
    // shows.
    if (host is Activity && host.isFinishing) {
      return
    }
    super.show()
  }

  @SuppressLint("SetTextI18n")
  fun updateProgress(percent: Float, status: Int) {
    val styleBean = updateBean.styleBean!!
    when (status) {
      DOWNLOAD_INIT -> {
        btnUpdate.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        btnUpdate.text = styleBean.updateStartText
        btnUpdate.isEnabled = true
        progressBar.isEnabled = false
      }
      DOWNLOAD_START, DOWNLOAD_ING -> {
        progressBar.text = String.format(styleBean.updateDownloadText!!, percent.toInt())
        canvas(progressBar, percent)
        btnUpdate.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
        btnUpdate.isEnabled = false
        progressBar.isEnabled = false

      }
      // The progress view becomes the tap target for opening the file again.
      DOWNLOAD_FINISH -> {
        progressBar.text = styleBean.updateInstallText
        btnUpdate.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
        btnUpdate.isEnabled = true
        progressBar.isEnabled = true
      }
      // The button shows the error text but stays enabled, so pressing it adds downloadTaskNew to
      // the manager again.
      DOWNLOAD_ERROR -> {
        btnUpdate.text = styleBean.updateErrorText
        btnUpdate.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        progressBar.isEnabled = false
        btnUpdate.isEnabled = true
      }
    }
  }

  /**
   * Callbacks to the host: onClickCancel runs after dismiss, and onClickDownload runs before the
   * task is queued.
   */
  interface OnClickListener {
    fun onClickCancel()
    fun onClickDownload()
  }

}

/**
 * 将drawable中的图片 转为bitmap
 */
fun Drawable.toBitmap(): Bitmap {
  // A BitmapDrawable hands back its own bitmap, so drawing onto the result changes that bitmap.
  if (this is BitmapDrawable) {
    return this.bitmap
  }

  // Other drawables are rendered at their intrinsic size. createBitmap throws when either size is
  // zero or negative, as with a color drawable or a shape drawable that has no size.
  val bitmap = Bitmap.createBitmap(
    this.intrinsicWidth, this.intrinsicHeight, Bitmap.Config.ARGB_8888
  )
  val canvas = Canvas(bitmap)
  this.setBounds(0, 0, canvas.width, canvas.height)
  this.draw(canvas)
  return bitmap
}
