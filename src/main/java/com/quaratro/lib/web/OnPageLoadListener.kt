/*
 * Receives page load progress and whether loading has finished.
 */
package com.quaratro.lib.web

interface OnPageLoadListener {
    fun load(progress: Int, isFinish: Boolean)
}
