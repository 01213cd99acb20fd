/*
 * Reports the result of initializing a project's sub-items, its total time and item count, both
 * fixed at construction.
 */
package com.quaratro.fitnesstimer.data.event;

/**
 * 子项目初始化结果事件
 */
public class TaskInitEvent {
    private int totalTime;
    private int size;

    public TaskInitEvent(int totalTime, int size) {
        this.totalTime = totalTime;
        this.size = size;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getSize() {
        return size;
    }
}
