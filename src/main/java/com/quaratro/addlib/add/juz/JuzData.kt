/*
 * Groups app and client ids, a secret, a host and JuzForUnionData entries.
 */
package com.quaratro.addlib.add.juz

data class JuzData(
    val appId:String,
    val clientId:String,
    val clientSecret:String,
    val host:String,
    val adInfo:List<JuzForUnionData>

)
