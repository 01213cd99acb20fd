/*
 * Sums the on-disk size of twelve fixed directories under storagePath, which comes from
 * FileViewModel, on the IO dispatcher. It publishes the total as display text through wechatSize,
 * which is set to an empty string unless the total is over 10 MiB.
 */
package com.quaratro.lib.clean.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quaratro.lib.clean.utils.byteToFitSizeForStorage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CleanStorageViewModel : FileViewModel() {


    // 微信
    val wechatSize = MutableLiveData<String>()
    /**
     * Each call launches a new coroutine in viewModelScope, so overlapping calls race and the one
     * that finishes last sets wechatSize; pending work is cancelled when the ViewModel is cleared.
     */
    fun scanWechat() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                var wechatPathList = mutableListOf(
                    File("$storagePath/Tencent/MicroMsg/sns_ad_landingpages"),
                    File("$storagePath/Tencent/MicroMsg/xlog"),
                    File("$storagePath/Android/data/com.tencent.mm/files/tbslog"),
                    File("$storagePath/Tencent/MicroMsg/Handler"),
                    File("$storagePath/Tencent/MicroMsg/recovery"),
                    File("$storagePath/Tencent/MicroMsg/wxanewfiles"),
                    File("$storagePath/Tencent/MicroMsg/wxacache"),
                    File("$storagePath/Tencent/MicroMsg/CheckResUpdate"),
                    File("$storagePath/Tencent/MicroMsg/Download/appbrand"),
                    File("$storagePath/Tencent/MicroMsg/.tmp"),
                    File("$storagePath/Android/data/com.tencent.mm/MicroMsg/Wallet"),
                    File("$storagePath/Tencent/MicroMsg/wallet_images"),
                )
                val wxSize = scanClassifyToSize("2",wechatPathList)
                // 10485760 is 10 × 1024 × 1024 bytes; a total of exactly that or less posts an
                // empty string, so observers get blank text instead of a small size.
                if (wxSize>10485760){
                    // postValue is needed because this block runs on an IO thread rather than the
                    // main thread.
                    wechatSize.postValue(byteToFitSizeForStorage(wxSize))
                }else{
                    wechatSize.postValue("")
                }
            }
        }
    }


}
