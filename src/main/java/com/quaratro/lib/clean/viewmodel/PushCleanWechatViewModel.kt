/*
 * Scans fixed WeChat folders under the storage path in three categories (cache, moments, logs) and
 * deletes the files the user selects. Each category's size is reported through LiveData, along
 * with the total. scanWechat runs the three scanClassify calls in parallel, and each one calls
 * updateAllSize when it finishes. Meanwhile a ticker coroutine shows a random folder path every
 * 100 ms until the scanning flag turns false. Results sit in the inherited listMap, keyed by the
 * TYPE_ constants. selectList copies the chosen entries from listMap, so changeSelectList and
 * deleteList only have data once a scan has filled it.
 */
package com.quaratro.lib.clean.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaratro.lib.clean.data.FileArray
import com.quaratro.lib.clean.utils.byteToFitSizeForStorage
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PushCleanWechatViewModel : FileViewModel() {


    /**
     * Byte total of the selected categories, rewritten by changeSelectList and updateAllSize.
     */
    var selectSize:Long = 0
    /**
     * Used only for the random path shown while scanning; getWechatDir keeps it non-empty so
     * random() has an element to pick.
     */
    private var dirList:Array<File>  = arrayOf(File("$storagePath/Tencent/MicroMsg"))
    /**
     * Keyed by the TYPE_ constants; a value is null when listMap has no entry for that category.
     */
    var selectList = mutableMapOf<String,FileArray?>()

    /**
     * Loop flag for the path ticker; it is set to false after all three scans finish and is never
     * set back to true in this class.
     */
    private var scanning = true

    companion object {
        // 微信缓存
        const val TYPE_WECHAT_CACHE = "1"
        // 朋友圈缓存
        const val TYPE_WECHAT_CIRCLE = "2"
        // 日志文件
        const val TYPE_WECHAT_LOG = "3"
    }

    /**
     * The three per-category values hold whatever scanClassify returns; allSize and selectSizeLive
     * hold byteToFitSizeForStorage text.
     */
    var cacheSize = MutableLiveData<String?>()
    var circleSize = MutableLiveData<String?>()
    var logSize = MutableLiveData<String?>()
    var allSize = MutableLiveData<String?>()
    var selectSizeLive = MutableLiveData<String>()

    /**
     * Posted once per scan with the formatted total, no sooner than three seconds after the scan
     * started.
     */
    var finish = MutableLiveData<String>()

    // 切换选择状态
    fun changeSelectList(cache:Boolean,log:Boolean,circleCache:Boolean){
        // Rebuilds the selection from scratch; e.g. cache=true, log=false, circleCache=true with
        // sizes 2000 and 500 gives selectSize 2500.
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                selectList.clear()
                if(cache){
                    selectList.put(TYPE_WECHAT_CACHE,listMap[TYPE_WECHAT_CACHE])
                }
                if(log){
                    selectList.put(TYPE_WECHAT_LOG,listMap[TYPE_WECHAT_LOG])
                }
                if(circleCache){
                    selectList.put(TYPE_WECHAT_CIRCLE,listMap[TYPE_WECHAT_CIRCLE])
                }
                // Reset before summing because selectSize is a field that keeps the previous
                // total.
                selectSize = 0
                for(item in selectList.entries){
                    selectSize += item.value?.size ?: 0
                }
                selectSizeLive.postValue(byteToFitSizeForStorage(selectSize))
            }
        }
    }

    /**
     * Runs after each category scan, so the total grows as scans complete; e.g. with only cache
     * done at 1000 bytes, the missing entries count as 0 and the total is 1000.
     */
    fun updateAllSize(){
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                val cache = listMap[TYPE_WECHAT_CACHE]?.size ?: 0
                val circle = listMap[TYPE_WECHAT_CIRCLE]?.size ?: 0
                val log = listMap[TYPE_WECHAT_LOG]?.size ?: 0
                val size = cache + circle + log
                allSize.postValue(byteToFitSizeForStorage(size))
                // Also sets the selected total to everything, replacing any narrower choice made
                // with changeSelectList.
                selectSize = size
                selectSizeLive.postValue(byteToFitSizeForStorage(selectSize))

            }
        }
    }

    //开始扫描
    @SuppressLint("SdCardPath")
    fun scanWechat(updatePath:(String) -> Unit){
        viewModelScope.launch {
            val time = System.currentTimeMillis()
            withContext(Dispatchers.IO){
                // The ticker runs as a sibling coroutine on the IO dispatcher and loops until
                // scanning is false.
                val task = async {
                    dirList = getWechatDir(File("$storagePath/Tencent/MicroMsg"))  // 获取微信目录下的文件列表
                    while (scanning){
                        delay(100)
                        // updatePath is a UI callback, so it is called on Main; the storagePath
                        // prefix is stripped from the shown path.
                        withContext(Dispatchers.Main) {  //更新主页面路径
                            updatePath("正在扫描"+dirList.random().absolutePath.replace(storagePath,""))
                        }
                    }
                }
                // The three category scans below run concurrently, and each posts its own size as
                // soon as it finishes.
                val taskList = arrayListOf<Deferred<Unit>>()

                taskList.add(async{
                    val picPath = File("$storagePath/Tencent/MicroMsg/sns_ad_landingpages")
                    val submitList = mutableListOf<File>(
                        picPath
                    )
                    val size = scanClassify(TYPE_WECHAT_CIRCLE, submitList)
                    circleSize.postValue(size)
                    updateAllSize()
                })

                taskList.add(async {
                    val logPath = File("$storagePath/Tencent/MicroMsg/xlog")
                    val logPath2 = File("$storagePath/Android/data/com.tencent.mm/files/tbslog")
                    val submitList = mutableListOf<File>(
                        logPath,
                        logPath2
                    )
                    val size = scanClassify(TYPE_WECHAT_LOG, submitList)
                    logSize.postValue(size)
                    updateAllSize()
                })

                taskList.add(async {
                    // 扫描微信的缓存地址
                    val cacheDir = File("$storagePath/Tencent/MicroMsg/Handler")
                    val comicDir = File("$storagePath/Tencent/MicroMsg/recovery")
                    val animeDir = File("$storagePath/Tencent/MicroMsg/wxanewfiles")
                    val appletDir = File("$storagePath/Tencent/MicroMsg/wxacache")
                    val updateDir = File("$storagePath/Tencent/MicroMsg/CheckResUpdate")
                    val rubbishDir = File("$storagePath/Tencent/MicroMsg/Download/appbrand")
                    val dotRubbishDir = File("$storagePath/Tencent/MicroMsg/.tmp")
                    val appletTrackDir = File("$storagePath/Android/data/com.tencent.mm/MicroMsg/Wallet")
                    val picRubbishDir = File("$storagePath/Tencent/MicroMsg/wallet_images")
                    val submitList = arrayListOf<File>(
                        cacheDir,
                        comicDir,
                        animeDir,
                        appletDir,
                        updateDir,
                        rubbishDir,
                        dotRubbishDir,
                        appletTrackDir,
                        picRubbishDir
                    )
                    val size = scanClassify(TYPE_WECHAT_CACHE, submitList)
                    cacheSize.postValue(size)
                    updateAllSize()
                })

                // All scans must finish before the flag flips, so the ticker keeps running for the
                // whole scan; cancelAndJoin also interrupts its pending delay.
                taskList.awaitAll()  //等待扫描结果
                scanning = false
                task.cancelAndJoin()

                // After the scan all three categories start selected, matching the total set by
                // updateAllSize.
                selectList.put(TYPE_WECHAT_CACHE,listMap[TYPE_WECHAT_CACHE])
                selectList.put(TYPE_WECHAT_CIRCLE,listMap[TYPE_WECHAT_CIRCLE])
                selectList.put(TYPE_WECHAT_LOG,listMap[TYPE_WECHAT_LOG])
                // The total is recomputed from listMap here instead of being read from selectSize.
                val cache = listMap[TYPE_WECHAT_CACHE]?.size ?: 0
                val circle = listMap[TYPE_WECHAT_CIRCLE]?.size ?: 0
                val log = listMap[TYPE_WECHAT_LOG]?.size ?: 0
                //保证至少展示3秒
                val nowTime = System.currentTimeMillis()
                // Example: a scan taking 1200 ms waits another 1800 ms; a scan taking 3500 ms
                // gives a negative value and no delay.
                var timeDif = 3000 - (nowTime - time)
                if(timeDif > 0){
                    delay(timeDif)
                }
                finish.postValue(byteToFitSizeForStorage(cache + circle + log))
            }
        }
    }



    // 获取微信目录
    private fun getWechatDir(dir:File):Array<File>{
        return if(dir.exists()){
            // listFiles returns null for a non-directory or an I/O error, and an empty array for an
            // empty folder; falling back to the directory itself keeps the array non-empty for the
            // random path display.
            dir.listFiles()?.takeIf { it.isNotEmpty() } ?: arrayOf(dir)
        }else{
            arrayOf(dir)
        }
    }

    /**
     * Flattens the fileList of every selected category into one list for delete, skipping null
     * entries; selectList itself is left unchanged.
     */
    fun deleteList(){
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                var submitList = arrayListOf<File>()
                for(item in selectList.entries){
                    item.value?.fileList?.forEach {
                        submitList.add(it)
                    }
                }
                delete(submitList)
            }
        }
    }
}
