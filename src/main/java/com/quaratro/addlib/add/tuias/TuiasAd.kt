/*
 * One ad entry from the config JSON, picked by its method and version.
 */
package com.quaratro.addlib.add.tuias

data class TuiasAd(val method:String,
              val codeId: String,
              val type: Int,
              val version: Int)
