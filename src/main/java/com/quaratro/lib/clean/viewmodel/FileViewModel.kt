/*
 * Sorts files on shared storage into categories and measures how much space each category uses,
 * and deletes files in the background. Both scan methods start one StorageScan per root directory
 * at the same time on the IO dispatcher. They merge the results into the listMap entry for the
 * given type, as a file list plus a total byte count, and return the total as formatted text or as
 * raw bytes. listMap is the state shared between scans and the UI that reads the lists.
 */
package com.quaratro.lib.clean.viewmodel

import android.os.Environment
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaratro.lib.clean.data.FileArray
import com.quaratro.lib.clean.utils.StorageScan
import com.quaratro.lib.clean.utils.byteToFitSizeForStorage
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 文件ViewModel
 **/
open class FileViewModel : ViewModel() {
    /**
     * Root of the shared storage that the scans walk, "/storage/emulated/0" on most devices.
     */
    protected val storagePath: String = Environment.getExternalStorageDirectory().absolutePath

    // Each kind's scan fills its entry from its own thread, at the same time as the others.
    var listMap: MutableMap<String, FileArray> = ConcurrentHashMap()

    /**
     * 获取文件分类大小
     */
    suspend fun getClassifySize(size: Long): String {
        // The conversion to readable text runs on the IO dispatcher, and the caller suspends until
        // it finishes.
        return withContext(Dispatchers.IO) {
            size.byteToFitSizeForStorage()
        }
    }

    /**
     * 扫描文件夹，获取文件列表、大小
     */
    suspend fun scanClassify(
        type: String,
        fileList: List<File>,
        sort: Boolean = false,
        filterPath: (File) -> Boolean = { true },
        filterSuffix: (File) -> Boolean = { true },
    ): String {
        // Each root in fileList gets its own async child with a fresh StorageScan, so the roots
        // are scanned in parallel and the scanners share no filter state.
        return withContext(Dispatchers.IO) {
            val deferredList = mutableListOf<Deferred<List<File>>>()
            fileList.forEach {
                deferredList.add(async {
                    val storage = StorageScan()
                    storage.setFilterPath(filterPath)
                    storage.setFilterSuffix(filterSuffix)
                    storage.scanPath(it)
                })
            }
            // The entry is created or emptied while the scans run but before their results are
            // read, so earlier results for this type are replaced, not added to.
            if (listMap[type] == null) {
                listMap[type] = FileArray()
            } else {
                listMap[type]?.fileList?.clear()
                listMap[type]?.size = 0
            }
            // awaitAll waits for every root. If one scan throws, the exception propagates and the
            // entry stays as it was just reset.
            deferredList.awaitAll().forEach { list ->
                if (listMap[type] != null) {
                    list.forEach {
                        listMap[type]!!.fileList.add(it)
                        // Sizes add up File.length() in bytes. For example, files of 1,024 and
                        // 2,048 bytes give 3,072.
                        listMap[type]!!.size += it.length()
                    }
                }
            }
            // "0MB" is returned only if the entry is missing.
            if (listMap[type] == null) {
                "0MB"
            } else {
                listMap[type]!!.size.byteToFitSizeForStorage()
            }
        }
    }

    /**
     * 扫描文件夹，获取文件列表及字节大小
     */
    suspend fun scanClassifyToSize(
        type: String,
        fileList: List<File>,
        sort: Boolean = false,
        filterPath: (File) -> Boolean = { true },
        filterSuffix: (File) -> Boolean = { true },
    ): Long {
        // These are the same steps as scanClassify, but the raw byte total is returned
        // unformatted.
        return withContext(Dispatchers.IO) {
            val deferredList = mutableListOf<Deferred<List<File>>>()
            fileList.forEach {
                deferredList.add(async {
                    val storage = StorageScan()
                    storage.setFilterPath(filterPath)
                    storage.setFilterSuffix(filterSuffix)
                    storage.scanPath(it)
                })
            }
            if (listMap[type] == null) {
                listMap[type] = FileArray()
            } else {
                listMap[type]?.fileList?.clear()
                listMap[type]?.size = 0
            }
            deferredList.awaitAll().forEach { list ->
                if (listMap[type] != null) {
                    list.forEach {
                        listMap[type]!!.fileList.add(it)
                        listMap[type]!!.size += it.length()
                    }
                }
            }
            // If the entry is missing, this gives 0L.
            listMap[type]?.size ?: 0L
        }
    }

    fun delete(list: MutableList<File>) {
        // delete returns at once. The deletion runs later in viewModelScope, so it is cancelled if
        // the ViewModel is cleared first.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                Log.e("jdoe", "删除：" + list.size)
                // Missing files are skipped. The result of delete() is ignored, and File.delete
                // removes a directory only if it is empty.
                list.forEach { file ->
                    if (file.exists()) file.delete()
                }
            }
        }
    }
}
