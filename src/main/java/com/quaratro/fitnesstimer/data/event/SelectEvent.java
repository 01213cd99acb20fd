/*
 * Carries the ProjectEntity that was chosen when the user switches projects.
 */
package com.quaratro.fitnesstimer.data.event;

import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;

/**
 * 切换项目事件
 */
public class SelectEvent {
    private ProjectEntity entity;

    public SelectEvent(ProjectEntity entity) {
        this.entity = entity;
    }

    public ProjectEntity getEntity() {
        return entity;
    }

    /**
     * Unlike ModelChangeEvent, this event has a setter, so the entity can be replaced after
     * construction.
     */
    public void setEntity(ProjectEntity entity) {
        this.entity = entity;
    }
}
