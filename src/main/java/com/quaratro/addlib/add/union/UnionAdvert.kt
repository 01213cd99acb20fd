/*
 * Builds an Advertisement that loads through UnionLoader and displays through UnionDisplay, both
 * set at construction.
 */
package com.quaratro.addlib.add.union

import android.content.Context
import com.quaratro.lib.config.Advertisement

class UnionAdvert(context: Context?) : Advertisement(context) {
    init {
        setLoadBehavior(UnionLoader())
        setDisplayBehavior(UnionDisplay())
    }
}
