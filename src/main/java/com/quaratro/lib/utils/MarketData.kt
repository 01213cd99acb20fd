/*
 * Holds an optional package name.
 */
package com.quaratro.lib.utils

data class MarketData(val packageName: String?)
