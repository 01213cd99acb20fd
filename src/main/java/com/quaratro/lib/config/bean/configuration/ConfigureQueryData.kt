package com.quaratro.lib.config.bean.configuration

/**
 * The config server's answer to configure/query.
 */
data class ConfigureQueryData<T>(val items: List<T>?)
