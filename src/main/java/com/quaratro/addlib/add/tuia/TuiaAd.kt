/*
 * Immutable value for one ad's method, version, app code id, image URL and action URL.
 */
package com.quaratro.addlib.add.tuia

data class TuiaAd(
    val method: String,
    val version: Int,
    val appCodeId: String,
    val imgUrl: String,
    val actUrl: String
)
