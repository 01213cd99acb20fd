/*
 * Wires an Advertisement to the online loading and display behaviours as soon as it is
 * constructed.
 */
package com.quaratro.addlib.add.online

import android.content.Context
import com.quaratro.lib.config.Advertisement

class OnlineAdvert(context: Context?) : Advertisement(context) {

    init {
        setLoadBehavior(OnlineLoader())
        setDisplayBehavior(OnlineDisplay())
    }
}
