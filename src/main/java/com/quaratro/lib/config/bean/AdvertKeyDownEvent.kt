/*
 * Holds one value of any type, fixed at construction, in the read-only property obj.
 */
package com.quaratro.lib.config.bean

class AdvertKeyDownEvent(val obj: Any)
