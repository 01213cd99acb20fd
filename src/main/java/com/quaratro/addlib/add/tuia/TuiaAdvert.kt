/*
 * Advertisement subclass that loads through TuiaLoader and displays through TuiaDisplay.
 */
package com.quaratro.addlib.add.tuia

import android.content.Context
import com.quaratro.lib.config.Advertisement

class TuiaAdvert(context: Context?) : Advertisement(context) {

    init {
        setLoadBehavior(TuiaLoader())
        setDisplayBehavior(TuiaDisplay())
    }
}
