/*
 * Collects files with a mutable total size, starting empty and zero.
 */
package com.quaratro.lib.clean.data

import java.io.File

data class FileArray(val fileList: MutableList<File> = mutableListOf(),
                     var size: Long = 0L)
