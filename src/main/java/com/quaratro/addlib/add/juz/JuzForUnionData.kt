/*
 * Describes one app by package, advertiser and app id, plus an ad unit id for each format and
 * orientation.
 */
package com.quaratro.addlib.add.juz

data class JuzForUnionData(
    val packageName:String,
    val advertiserId:String,
    val appName:String,
    val appId:String,
    val interId:String,
    val rewardVideoVerticalId:String,
    val rewardVideoHorizontalId:String,
    val nativeBannerId:String,
    val loadingNativeId:String,
    val fullVideoHorizontalId:String,
    val fullVideoVerticalId:String,
)
