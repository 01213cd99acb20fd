/*
 * Scans each app folder under Android/data in shared storage, sizes the files in it whose paths
 * mention log or cache, and lets the user delete them for the rows they check. scan runs two async
 * jobs on the IO dispatcher: one shows a random folder path every 100 ms while the shared scanning
 * flag is true, and the other builds one AppCleanData per folder and reports it through callbacks.
 * The other job also keeps a running byte total in allSize, which it posts as text through
 * selectSize. selectData keeps that total in step with check changes. deleteList works from
 * selectAppList, so scan must have run first.
 */
package com.quaratro.lib.clean.viewmodel

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.quaratro.lib.clean.R
import com.quaratro.lib.clean.data.AppCleanData
import com.quaratro.lib.clean.utils.CleanTodoRemindUtils
import com.quaratro.lib.clean.utils.byteToFitSizeForStorage
import com.quaratro.lib.clean.utils.byteToFitSizeForStorageArray

import java.io.File

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CleanFragmentViewModel(private val application: Application) : FileViewModel() {
    var allAppList = mutableListOf<AppCleanData>()
    /**
     * Rows are collected here during scan; when the scan completes, allAppList is set to this same
     * list instance, so a later clear of either list empties both.
     */
    var selectAppList = mutableListOf<AppCleanData>()
    /**
     * Holds the formatted total as a value and unit pair, starting at "0" and "MB".
     */
    var selectSize = MutableLiveData<Array<String>>()
    private var scanAsync: Deferred<Any>? = null
    private var pathAsync: Deferred<Any>? = null
    private var scanning = true
    /**
     * Sum of the sizes of checked rows; scan adds every row it builds, whatever its isCheck value.
     */
    var allSize = 0L

    fun scan(
        updatePath: (String) -> Unit,
        addData: (AppCleanData, Boolean) -> Unit,
        finish: () -> Unit
    ) {
        scanning = true
        selectAppList.clear()
        selectSize.postValue(arrayOf("0", "MB"))
        allAppList.clear()
        allSize = 0L
        // Any earlier scan is cancelled only after the shared state is reset, so its jobs stop
        // instead of running beside the new ones.
        scanAsync?.cancel()
        pathAsync?.cancel()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val androidPathFileList = scanPackageDir()
                // Shows a random path from the list while the scan is running
                pathAsync = async {
                    // Ends once the scan job sets scanning to false or cancels this job.
                    while (scanning) {
                        delay(100)
                        withContext(Dispatchers.Main) {
                            updatePath(
                                androidPathFileList.random().absolutePath.replace(
                                    storagePath,
                                    ""
                                )
                            )
                        }
                    }
                }
                scanAsync = async {
                    for (file in androidPathFileList) {
                        // Lets stopScan end the loop between folders rather than only through
                        // cancellation.
                        if (scanning.not()) break
                        val packageName = file.name
                        if (!TextUtils.isEmpty(packageName)) {
                            val size = scanClassifyToSize(
                                packageName,
                                mutableListOf(file),
                                true
                            ) {
                                // Only files whose path under the app's folder contains "log" or
                                // "cache", in any letter case, are counted (not the package name).
                                val path = it.absolutePath.removePrefix(file.absolutePath).lowercase()
                                path.contains("log") || path.contains("cache")
                            }
                            val applicationInfo = getApplicationInfo(application, packageName)
                            // A folder whose name is not an installed package gets null from
                            // getApplicationInfo, so the row falls back to the bundled apk icon
                            // and the folder name as its label.
                            var drawable = applicationInfo?.loadIcon(application.packageManager) ?: ContextCompat.getDrawable(application, R.drawable.clean_module_icon_apk_file)
                            var name = applicationInfo?.loadLabel(application.packageManager) ?: packageName
                            AppCleanData(packageName, drawable, name.toString(), byteToFitSizeForStorage(size), size).apply {
                                selectAppList.add(this)
                                withContext(Dispatchers.Main) {
                                    addData(this@apply, scanning)
                                }
                                // Running total: folders of 3 MB and then 2 MB post about 3 MB and
                                // then 5 MB.
                                allSize += this.sizeLong
                                selectSize.postValue(byteToFitSizeForStorageArray(allSize))
                            }
                        }
                    }
                    scanning = false
                    pathAsync?.cancel()
                    if (selectAppList.size > 1) {
                        // Negating sorts largest first: sizes 2 MB and 5 MB become -2 and -5, so
                        // the 5 MB row leads.
                        selectAppList.sortBy {
                            -it.sizeLong
                        }
                    }
                    allAppList = selectAppList
                }
                // Waits for every row, so the saved size and finish reflect the full total. If
                // stopScan cancels the job, await throws instead, and neither the save nor finish
                // runs.
                scanAsync?.await()
                CleanTodoRemindUtils.saveTodoCleanSize(application, byteToFitSizeForStorage(allSize))
                withContext(Dispatchers.Main) {
                    finish()
                }
            }
        }
    }

    /**
     * Returns null when the package is not installed instead of letting NameNotFoundException
     * escape.
     */
    private fun getApplicationInfo(application: Context, packageName: String): ApplicationInfo? {
        var applicationInfo: ApplicationInfo? = null
        try {
            applicationInfo = application
                .packageManager
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return applicationInfo
    }

    private fun scanPackageDir(): MutableList<File> = File("$storagePath/Android/data/").run {
        val list = mutableListOf<File>()
        // listFiles gives null when the folder is missing or unreadable, which here yields an
        // empty list.
        listFiles()?.let {
            list.addAll(it)
        }
        list
    }

    /**
     * data.isCheck must already hold the new state: true adds the row's size back and false
     * subtracts it.
     */
    fun selectData(data: AppCleanData) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (data.isCheck) {
                    allSize += data.sizeLong
                } else {
                    allSize -= data.sizeLong
                }
                selectSize.postValue(byteToFitSizeForStorageArray(allSize))
            }
        }
    }

    fun stopScan() {
        scanning = false
        scanAsync?.cancel()
        pathAsync?.cancel()
    }

    /**
     * Collects the files for checked rows from listMap by package name, deletes them, and then
     * clears the saved size by passing null.
     */
    fun deleteList() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val deleteFileList = mutableListOf<File>()
                for (appClean in selectAppList) {
                    if (appClean.isCheck) {
                        listMap[appClean.packageName]?.fileList?.let {
                            deleteFileList.addAll(it)
                        }
                    }
                }
                delete(deleteFileList)
                CleanTodoRemindUtils.saveTodoCleanSize(application, null)
            }
        }
    }

    class CleanFragmentViewModelFactory(private val application: Application) : ViewModelProvider.Factory{
        /**
         * Ignores modelClass and always builds this view model, so it must only be asked for
         * CleanFragmentViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CleanFragmentViewModel(application) as T
        }
    }
}
