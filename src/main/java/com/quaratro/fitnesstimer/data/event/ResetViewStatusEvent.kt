package com.quaratro.fitnesstimer.data.event

/**
 * 重置页面状态
 */
class ResetViewStatusEvent {
}
