/*
 * Groups a titled block, its remark, and its list of entries.
 */
package com.renlenor.lib.admine

import androidx.annotation.Keep

@Keep
data class AdMineData (
    val block_title: String,
    val block_remark: String,
    val ads: List<AdMine>
)
