/*
 * Checks a remote service for a newer build of the running app and shows the matching dialog.
 * update launches a coroutine that calls requestUpdate on the IO dispatcher. requestUpdate returns
 * an UpdateBean only when the server status is 200, the offered version code is higher than the
 * installed one, the URL is non-empty and the bean's status is "1". showUpdateInfo then looks for
 * an earlier download of that build: a file whose MD5 matches gets the reminder dialog, otherwise
 * the record is dropped and the download dialog is shown. Dialogs and toasts switch to the main
 * dispatcher.
 */
package com.quaratro.lib.update

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleObserver
import com.google.gson.Gson
import com.quaratro.lib.download.DownloadDBManager
import com.quaratro.lib.download.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @Desc 检查升级管理类
 */
@Keep
class UpdateManager private constructor() : LifecycleObserver{

    @Keep
    companion object {

        private var INSTANCE: UpdateManager? = null

        /**
         * Lazily creates the single instance; the second null check inside the lock stops two
         * threads that both saw null from each creating a manager.
         */
        val instance: UpdateManager
            get() {
                if (INSTANCE == null) {
                    synchronized(this) {
                        if (INSTANCE == null) {
                            INSTANCE = UpdateManager()
                        }
                    }
                }
                return INSTANCE!!
            }

        /**
         * Returns the installed version code as text, using longVersionCode from API 28 (P) up and
         * versionCode below it; any lookup failure yields "1", so then every offered version above
         * 1 counts as newer.
         */
        fun getVersionCode(context: Context): String {
            try {
                val info = context.packageManager.getPackageInfo(context.packageName, 0)
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    "${info.longVersionCode}"
                } else {
                    "${info.versionCode}"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return "1"
        }

    }

    /**
     * 返回请求数据
     */
    private suspend fun requestUpdate(context: Context): UpdateBean? {
        return withContext(Dispatchers.IO) {
            try {
                // The installed version code is sent along with the package name and compared
                // again below.
                val result = UpdateRepository().requestUpdate(context.packageName, getVersionCode(context))
                if (result == null) return@withContext null
                val gson = Gson()
                try {
                    val data = gson.fromJson(result, CodeBean::class.java)
                    if (data.status != 200) {
                        return@withContext null
                    }
                    val updateBean = data.data
                    // Both codes are parsed as Int, and a non-numeric value throws into the catch
                    // below, which returns null. Example: server 12 against installed 11 passes,
                    // while 11 against 11 does not.
                    if (updateBean.versionCode.toInt() > getVersionCode(context).toInt()
                            && !TextUtils.isEmpty(updateBean.url)) {
                        // Only status "1" returns a bean; any other status is treated as no
                        // update.
                        if (updateBean.status == "1") {
                            try {
                                // A style that fails to parse is only logged, so the bean is still
                                // returned with styleBean left unchanged.
                                updateBean.styleBean = gson.fromJson(updateBean.style, StyleBean::class.java)
                            } catch (e: Exception) {
                                Log.e(javaClass.simpleName, "update style is null or error ${e.message}")
                            }
                            return@withContext updateBean
                        }
                    }
                    return@withContext null
                } catch (e: Exception) {
                    Log.e(javaClass.simpleName, "app not update or data is null")
                    return@withContext null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext null
            }
        }
    }

    /**
     * 显示升级提示弹窗
     */
    private suspend fun showRemindUpdateDialog(activity: Activity, file: File, updateBean: UpdateBean?) {
        withContext(Dispatchers.Main) {
            val dialog = UpdateRemindDialog(activity, file, updateBean)
            dialog.show()
        }
    }

    /**
     * 显示升级信息
     */
    private suspend fun showUpdateInfo(activity: Activity, data: UpdateBean?, showToast: Boolean, showNotification: Boolean) =
            withContext(Dispatchers.IO) {
                // A null bean covers no update, a failed request and a parse error alike, and all
                // of them end in the optional "latest version" toast.
                if (data == null) {
                    showToast(activity, showToast)
                    return@withContext
                }
                var showUpdate = true
                // Download records are keyed by namespace plus version code, e.g. "app_12", so a
                // newer version never reuses an older version's file.
                val appId = "${data.namespace}_${data.versionCode}"
                var file: File? = null
                val filePath = DownloadDBManager.queryFileById(activity.application, appId);
                if (filePath != null) {
                    file = File(filePath)
                    // A missing file or an MD5 mismatch deletes the record and falls through to
                    // the download dialog; the record is kept only when the file verifies.
                    if (!file.exists() || TextUtils.equals(data.md5, FileUtils.getMD5ForFile(file)).not()) {
                        DownloadDBManager.delete(activity.applicationContext, appId)
                    } else {
                        showUpdate = false
                    }
                }
                if (showUpdate) {
                    // Set before the dialog receives the bean, so the download dialog sees the
                    // caller's choice.
                    data.showNotification = showNotification
                    showUpdateDialog(activity, appId, data)
                } else {
                    // file is non-null here because showUpdate becomes false only inside the
                    // filePath branch, after file is assigned.
                    showRemindUpdateDialog(activity, file!!, data)
                }
            }

    /**
     * 显示升级弹窗
     */
    private suspend fun showUpdateDialog(activity: Activity, name: String, data: UpdateBean) {
        withContext(Dispatchers.Main) {
            val dialog = UpdateDialog(activity, name, data,  object : UpdateDialog.OnClickListener{
                override fun onClickDownload() {
                }

                override fun onClickCancel() {
                }
            })
            dialog.show()
        }
    }

    /**
     * 是否提示当前最新版本
     */
    private suspend fun showToast(activity: Activity, showToast: Boolean) {
        withContext(Dispatchers.Main) {
            if (showToast) {
                // The toast uses the application context rather than the activity.
                Toast.makeText(activity.application, "您安装的已经是最新版本", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 检查更新接口。并在最后升级弹窗、提示最新版本
     */
    fun update(activity: Activity, showToast: Boolean = true, showNotification: Boolean = true) {
        // The coroutine runs in GlobalScope, so it is not cancelled with the activity; exceptions
        // from the request or the dialogs are caught and printed here.
        GlobalScope.launch {
            try {
                val updateBean = requestUpdate(activity.applicationContext)
                showUpdateInfo(activity, updateBean, showToast, showNotification)
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
