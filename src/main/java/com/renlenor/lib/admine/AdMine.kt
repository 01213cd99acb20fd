/*
 * Holds the fields of one promotional entry that the list shows and opens when tapped.
 */
package com.renlenor.lib.admine

import androidx.annotation.Keep

@Keep
data class AdMine(
    val activity_id: String,
    val activity_title: String,
    val activity_img: String,
    val activity_external_open : Int,
    val activity_badge: String,
    val activity_param: String,
    val activity_scheme: String
)
