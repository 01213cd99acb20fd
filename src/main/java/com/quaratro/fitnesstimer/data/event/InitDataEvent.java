/*
 * A marker object with no fields; its type alone signals data initialization.
 */
package com.quaratro.fitnesstimer.data.event;

/**
 * 数据初始化事件
 */
public class InitDataEvent {
    public InitDataEvent() {
    }
}
