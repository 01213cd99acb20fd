package com.quaratro.lib.config.bean.configuration

/**
 * One config value: its name on the server (with the app's prefix) and its text.
 */
data class ConfigureData(val name: String, val value: String)
