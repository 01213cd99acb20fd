/*
 * Holds parsed Tuia credentials, every ad entry, and the one entry selected for use.
 */
package com.quaratro.addlib.add.tuia

data class TuiaData constructor(
    val appKey: String,
    val appSecret: String,
    val ads: List<TuiaAd>,
    var ad: TuiaAd?
)
