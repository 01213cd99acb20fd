/*
 * Scans three groups of junk on shared storage (cache folders, per-app files folders, and camera
 * videos whose names match two 32-character patterns), reports their sizes through LiveData and
 * deletes the chosen groups. scan runs the three group scans in parallel on the IO dispatcher.
 * Each scan stores its result in the inherited listMap under its TYPE_ key, and calTotalSize sums
 * those entries into totalSize and selectSize. The screen then changes the selection through
 * calTotalCleanSize and the two selectVideoFile overloads, which keep selectSize and
 * videoFileTotalSize in step. deleteList reads the same listMap and videoFileList, deletes the
 * files, and opens CleaningActivity with a query string describing the cleaned size.
 */
package com.quaratro.lib.clean.viewmodel

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaratro.lib.clean.CleaningActivity
import com.quaratro.lib.clean.R
import com.quaratro.lib.clean.data.FileNode
import com.quaratro.lib.clean.utils.byteToFitSizeForStorage
import com.quaratro.lib.clean.utils.byteToFitSizeForStorageArray
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CleanShortViewModel : FileViewModel() {

    /**
     * These are the keys under which scanClassify stores each group in listMap; calTotalSize,
     * calTotalCleanSize and deleteList read the groups back by the same keys.
     */
    companion object {
        const val TYPE_CACHE = "1"
        const val TYPE_VIDEO_CACHE = "2"
        const val TYPE_VIDEO_FILE = "3"
    }

    private var totalSize = 0L
    /**
     * Bytes the user has chosen to clean. calTotalSize resets it to the full total, the selection
     * methods then adjust it, and deleteList reports it.
     */
    var selectSize = 0L
    val cacheSizeLive = MutableLiveData<String>()
    val videoCacheSizeLive = MutableLiveData<String>()
    /**
     * Sum in bytes of the ticked entries of videoFileList only, not of the whole video-file group.
     */
    var videoFileTotalSize = 0L
    val videoFileSizeLive = MutableLiveData<String>()
    /**
     * One FileNode per matched camera video, all ticked after a scan; the screen toggles isSelect
     * on these same objects, and deleteList reads them.
     */
    val videoFileList = mutableListOf<FileNode>()

    val totalSizeLive = MutableLiveData<Array<String>>()
    val selectSizeLive = MutableLiveData<String>()
    /** True once a scan has ended; a screen recreated after that shows it instead of scanning. */
    var scanned = false
    private var scanJob: Job? = null

    fun scan(finish: () -> Unit) {
        // A new scan replaces one that still runs (its screen was recreated), so both don't fill
        // the same lists.
        scanJob?.cancel()
        scanJob = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                listOf(
                    async {
                        val size = scanCache()
                        cacheSizeLive.postValue(size)
                        // Each group recalculates the total as soon as it ends, so the figures on
                        // screen grow while the other groups are still scanning.
                        calTotalSize()
                    },
                    async {
                        val size = scanVideo()
                        videoCacheSizeLive.postValue(size)
                        calTotalSize()
                    },
                    async {
                        val size = scanVideoFile()
                        videoFileSizeLive.postValue(size)
                        calTotalSize()
                        // Rebuilt from the scan result: with three matching videos of 10, 20 and
                        // 30 bytes, the list gets three ticked nodes and the total becomes 60.
                        videoFileTotalSize = 0L
                        videoFileList.clear()
                        listMap[TYPE_VIDEO_FILE]?.fileList?.forEach {
                            videoFileList.add(FileNode(it, it.length().byteToFitSizeForStorage(), true))
                            videoFileTotalSize += it.length()
                        }
                    },
                ).awaitAll()
                // Runs once more after all three groups have ended, so the final total covers
                // every group whatever order they finished in.
                calTotalSize()
                withContext(Dispatchers.Main) {
                    scanned = true
                    finish()
                }
            }
        }
    }

    private suspend fun calTotalSize() {
        withContext(Dispatchers.IO) {
            val cacheSize = listMap[TYPE_CACHE]?.size ?: 0L
            val videoCacheSize = listMap[TYPE_VIDEO_CACHE]?.size ?: 0L
            val videoFileSize = listMap[TYPE_VIDEO_FILE]?.size ?: 0L
            // For example, 100 bytes of cache, 50 of video cache and 0 of video files give 150,
            // posted both as a value/unit pair and as one string.
            totalSize = cacheSize + videoCacheSize + videoFileSize
            // Everything starts selected, so any earlier partial selection is discarded.
            selectSize = totalSize
            totalSizeLive.postValue(totalSize.byteToFitSizeForStorageArray())
            selectSizeLive.postValue(totalSize.byteToFitSizeForStorage())
        }
    }

    private suspend fun scanCache(): String {
        return scanClassify(
            TYPE_CACHE, arrayListOf(
                File("$storagePath/Android/data/com.smile.gifmaker/cache"),
                File("$storagePath/Android/data/com.ss.android.ugc.aweme/cache"),
                File("$storagePath/Android/data/com.ss.android.ugc.live/cache"),
                File("$storagePath/Android/data/com.ss.android.ugc.aweme.lite/cache")
            )
        )
    }

    private suspend fun scanVideo(): String {
        return scanClassify(
            TYPE_VIDEO_CACHE, arrayListOf(
                File("$storagePath/Android/data/com.smile.gifmaker/files/"),
                File("$storagePath/Android/data/com.ss.android.ugc.aweme/files/"),
                File("$storagePath/Android/data/com.ss.android.ugc.live/files/"),
                File("$storagePath/Android/data/com.ss.android.ugc.aweme.lite/files/")
            )
        )
    }

    private suspend fun scanVideoFile(): String {
        // Only files whose name passes this filter enter the group.
        return scanClassify(TYPE_VIDEO_FILE, arrayListOf(File("$storagePath/DCIM/Camera"))) {
            val name = it.name
            // Both patterns take names of 32 characters before the extension: either 52 followed
            // by 30 digits, or 32 lowercase letters and digits not starting with 52.
            val reg1 = "^52[0-9]{30}.mp4$"
            val reg2 = "^(?!52)[0-9a-z]{32}.mp4$"
            name.matches(reg1.toRegex()) || name.matches(reg2.toRegex())
        }
    }

    /**
     * Recomputes selectSize from zero using the group check boxes rather than adjusting it, so two
     * calls with the same flags give the same result. With only cache ticked and 20 bytes of
     * videos still ticked, the result is the cache size plus 20.
     */
    fun calTotalCleanSize(cache: Boolean, videoCache: Boolean, videoFile: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                selectSize = 0L
                if (cache) {
                    selectSize += listMap[TYPE_CACHE]?.size ?: 0L
                }
                if (videoCache) {
                    selectSize += listMap[TYPE_VIDEO_CACHE]?.size ?: 0L
                }
                // Ticked video files count even when their group box is clear: unticking one file
                // clears the box, and the files still ticked are deleted all the same.
                if (videoFile || videoFileTotalSize > 0) {
                    selectSize += videoFileTotalSize
                }
                selectSizeLive.postValue(selectSize.byteToFitSizeForStorage())
            }
        }
    }

    /**
     * Ticks or unticks every node in dataList, recounts videoFileTotalSize from scratch, then runs
     * block on the main thread. selectSize is not changed here; calTotalCleanSize recomputes it
     * from videoFileTotalSize.
     */
    fun selectVideoFile(selected: Boolean, dataList: List<FileNode>, block: () -> Unit) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                videoFileTotalSize = 0L
                dataList.forEach {
                    it.isSelect = selected
                    if (it.isSelect) {
                        videoFileTotalSize += it.file.length()
                    }
                }
                videoFileSizeLive.postValue(videoFileTotalSize.byteToFitSizeForStorage())
            }
            withContext(Dispatchers.Main) {
                block()
            }
        }
    }

    /**
     * Expects data.isSelect to already hold the new state. A node just ticked adds its length to
     * both totals, and one just unticked subtracts it.
     */
    fun selectVideoFile(data: FileNode) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (data.isSelect) {
                    videoFileTotalSize += data.file.length()
                    selectSize += data.file.length()
                } else {
                    videoFileTotalSize -= data.file.length()
                    selectSize -= data.file.length()
                }
                videoFileSizeLive.postValue(videoFileTotalSize.byteToFitSizeForStorage())
                selectSizeLive.postValue(selectSize.byteToFitSizeForStorage())
            }
        }
    }

    /**
     * Deletes whole groups for the ticked boxes plus only the ticked video nodes, then opens
     * CleaningActivity. The video group needs no flag because its selection lives in the nodes.
     */
    fun deleteList(activity: Activity, cache: Boolean, videoCache: Boolean) {
        viewModelScope.launch {
            async {
                withContext(Dispatchers.IO) {
                    val list = mutableListOf<File>()
                    if (cache) {
                        listMap[TYPE_CACHE]?.fileList?.let {
                            list.addAll(it)
                        }
                    }
                    if (videoCache) {
                        listMap[TYPE_VIDEO_CACHE]?.fileList?.let {
                            list.addAll(it)
                        }
                    }
                    videoFileList.forEach {
                        if (it.isSelect) {
                            list.add(it.file)
                        }
                    }
                    delete(list)
                }
            }
            // Index 0 is the number and index 1 the unit; they are joined again for the formatted
            // messages.
            val selectSizeArray = selectSize.byteToFitSizeForStorageArray()
            val selectSizeValue = selectSizeArray[0]
            val selectSizeUnit = selectSizeArray[1]
            val params = StringBuilder("example://pushclean?type=7")
            params.append("&size=$selectSizeValue")
            params.append("&sizeUnit=$selectSizeUnit")
            params.append(
                "&cleanFinish=${String.format(
                    activity.getString(R.string.have_clean_trash_for_you),
                    selectSizeValue + selectSizeUnit
                )}"
            )
            params.append("&cleanFinishVideo=${activity.getString(R.string.watch_video_clean)}")
            params.append("&cleanFinishTitle=${activity.getString(R.string.mobile_phone_clean_as_new)}")
            params.append(
                "&cleanTitle=${String.format(
                    activity.getString(R.string.clean_trash),
                    selectSizeValue + selectSizeUnit
                )}"
            )
            // Appends a random whole number from 10 to 20; %25 is the URL-encoded percent sign.
            params.append("&speedDesc=${activity.getString(R.string.speed_up_your_phone) + (10..20).random()}%25")
            withContext(Dispatchers.Main) {
                val intent = Intent(activity, CleaningActivity::class.java)
                intent.putExtra("url", params.toString())
                activity.startActivityForResult(intent, 1)
            }
        }
    }
}
