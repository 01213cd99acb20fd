/*
 * Describes a group keyed by an integer date state, with display and numeric total sizes, selected
 * by default.
 */
package com.quaratro.lib.clean.data

data class FileDateNode(val dateState: Int,
                        val size: String,
                        val totalSize: Long,
                        var isSelect: Boolean = true)
