/*
 * Collects file nodes with a mutable total size, starting as an empty list and zero.
 */
package com.quaratro.lib.clean.data

data class FileNodeArray(val fileList: MutableList<FileNode> = mutableListOf(),
                         var size: Long = 0L)
