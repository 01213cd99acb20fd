/*
 * A config entry for one package; TuiasLoader sets ad to the entry of ads it selects.
 */
package com.quaratro.addlib.add.tuias

data class TuiasData(val packageName: String,
                     val appKey: String,
                     val ads: List<TuiasAd>,
                     var ad: TuiasAd?)
