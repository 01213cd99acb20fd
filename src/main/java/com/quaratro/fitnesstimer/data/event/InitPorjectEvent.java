/*
 * Holds the result of initializing a project: its total time, its number of tasks and one
 * ActionEntity. All three are set once in the constructor and read only through getters.
 */
package com.quaratro.fitnesstimer.data.event;

import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;

/**
 * 项目初始化结果事件
 */
public class InitPorjectEvent {
    private int totalTime;
    private int taskSize;
    private ActionEntity action;

    /**
     * action is stored without a check, so it can be null if the sender passes null.
     */
    public InitPorjectEvent(int totalTime, int taskSize, ActionEntity action) {
        this.totalTime = totalTime;
        this.taskSize = taskSize;
        this.action = action;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getTaskSize() {
        return taskSize;
    }

    public ActionEntity getAction() {
        return action;
    }
}
