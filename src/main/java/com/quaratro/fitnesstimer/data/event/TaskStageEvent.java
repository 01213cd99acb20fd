/*
 * Announces a switch to a sub-item by pairing its position with its ActionEntity; the constructor
 * sets both once.
 */
package com.quaratro.fitnesstimer.data.event;

import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;

/**
 * 子项目切换事件
 */
public class TaskStageEvent {
    private int index;
    private ActionEntity action;

    /**
     * index and action are stored separately, so nothing checks that index is the position of
     * action in any list.
     */
    public TaskStageEvent(int index, ActionEntity action) {
        this.index = index;
        this.action = action;
    }

    public int getIndex() {
        return index;
    }

    public ActionEntity getAction() {
        return action;
    }
}
