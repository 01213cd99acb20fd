/*
 * Carries a single int status code for the service; the sender decides what each value means.
 */
package com.quaratro.fitnesstimer.data.event;

/**
 * 服务状态事件
 */
public class ServiceStatusEvent {
    private int status;

    public ServiceStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
