/*
 * Pairs a file with its display size and a selection flag that starts true.
 */
package com.quaratro.lib.clean.data

import java.io.File

data class FileNode(val file: File,
                    val size: String,
                    var isSelect: Boolean = true)
