/*
 * Holds a user's id and username, either of which may be null.
 */
package com.quaratro.lib.identifier

import androidx.annotation.Keep

@Keep
data class BaseUser(
    val id: Int?,
    val username: String?
)
