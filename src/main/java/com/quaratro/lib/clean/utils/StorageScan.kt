/*
 * Recursively walks a file tree from the given root, pruning any file or directory the path filter
 * rejects, and collects regular files that pass the suffix filter into the public list while
 * calling the listener for each one. Set the filters and listener before scanning. The list is
 * never cleared, so results accumulate across scanPath calls.
 */
package com.quaratro.lib.clean.utils

import java.io.File

class StorageScan {
    val list = mutableListOf<File>()

    private var filterPath: (file: File) -> Boolean = { true }
    private var filterSuffix: (file: File) -> Boolean = { true }
    private var addFileListener: (file: File) -> Unit = {}

    fun setFilterPath(block: (file: File) -> Boolean) {
        filterPath = block
    }

    fun setFilterSuffix(block: (file: File) -> Boolean) {
        filterSuffix = block
    }

    fun addFileListener(block: (file: File) -> Unit) {
        addFileListener = block
    }

    fun scanPath(file: File): List<File> {
        if (file.exists() && filterPath.invoke(file)) {
            if (file.isDirectory) {
                // A null from listFiles, such as for an unreadable directory, is skipped instead
                // of failing the scan.
                file.listFiles()
                    ?.forEach {
                        scanPath(it)
                    }
            } else {
                if (filterSuffix.invoke(file)) {
                    list.add(file)
                    addFileListener.invoke(file)
                }
            }
        }
        return list
    }
}
