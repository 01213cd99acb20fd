/*
 * Holds one ad entry from the JSON config, which UnionLoader matches by version and method.
 */
package com.quaratro.addlib.add.union

data class UnionAd(
        val method: String,
        val codeId: String,
        val size: List<Float>,
        val imageSize: List<Int>,
        val version: Int,
        val adCount: Int,
        val time: Int?,
        val type: Int)
