/*
 * Receives a BaseUser result, which may be null, through a single callback method.
 */
package com.quaratro.lib.identifier

interface CallBack {
    fun baseUser(user: BaseUser?)
}
