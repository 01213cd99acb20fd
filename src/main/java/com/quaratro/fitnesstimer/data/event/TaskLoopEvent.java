/*
 * Reports the current loop number and the total loop count; neither can change after construction.
 */
package com.quaratro.fitnesstimer.data.event;

/**
 * 任务循环信息事件
 */
public class TaskLoopEvent {
    private int currentLoop;
    private int totalLoop;

    /**
     * Arguments run current first, then total; both are int, so swapping them at a call site still
     * compiles.
     */
    public TaskLoopEvent(int currentLoop,int totalLoop){
        this.totalLoop=totalLoop;
        this.currentLoop=currentLoop;
    }

    public int getCurrentLoop() {
        return currentLoop;
    }

    public int getTotalLoop() {
        return totalLoop;
    }
}
