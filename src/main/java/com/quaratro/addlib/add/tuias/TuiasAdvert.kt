/*
 * An advertisement that loads through TuiasLoader and displays through TuiasDisplay, both set in
 * the constructor.
 */
package com.quaratro.addlib.add.tuias

import android.content.Context
import com.quaratro.lib.config.Advertisement

class TuiasAdvert : Advertisement {
    constructor(context: Context?) : super(context) {
        setLoadBehavior(TuiasLoader())
        setDisplayBehavior(TuiasDisplay())
    }
}
