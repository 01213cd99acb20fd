package com.quaratro.fitnesstimer.data.event;

import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;

/**
 * 子项目切换事件
 */
public class TaskStageEvent {
    private int size;
    private ActionEntity action;

    /**
     * The values are set only here. action is stored by reference.
     */
    public TaskStageEvent(int size, ActionEntity action) {
        this.size = size;
        this.action = action;
    }

    public int getSize() {
        return size;
    }

    public ActionEntity getAction() {
        return action;
    }
}
