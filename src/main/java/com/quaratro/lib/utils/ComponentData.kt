/*
 * Holds a package name, class name, optional extras and the isThird flag.
 */
package com.quaratro.lib.utils

data class ComponentData(val isThird: Boolean, val packageName: String, val className: String, val extras: String?)
