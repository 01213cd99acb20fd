/*
 * Holds one app's entry from the JSON config; UnionLoader overwrites ad with the matching entry
 * from ads.
 */
package com.quaratro.addlib.add.union

data class UnionData(
        val packageName: String,
        val appId: String,
        val appName: String,
        val ads: List<UnionAd>,
        var ad: UnionAd?)
