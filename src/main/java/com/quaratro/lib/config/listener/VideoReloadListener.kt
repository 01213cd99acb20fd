/*
 * A single callback with no arguments, taken by VideoManager.setReLoadResult.
 */
package com.quaratro.lib.config.listener

interface VideoReloadListener {

    fun onComplete()

}
