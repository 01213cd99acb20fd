/*
 * Wraps the ProjectEntity of a mode switch. With only a getter, a receiver cannot swap the entity,
 * but it can still change the entity itself.
 */
package com.quaratro.fitnesstimer.data.event;

import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;

/**
 * 模式切换
 */
public class ModelChangeEvent {
    private ProjectEntity entity;

    public ModelChangeEvent(ProjectEntity entity) {
        this.entity = entity;
    }

    public ProjectEntity getEntity() {
        return entity;
    }
}
