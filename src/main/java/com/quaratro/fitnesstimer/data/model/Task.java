/*
 * Declares access to the actions of projects, read by project id or all at once. getTaskList alone
 * returns its list directly instead of through an Observable, so a caller gets it without
 * subscribing.
 */
package com.quaratro.fitnesstimer.data.model;

import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;
import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;

import io.reactivex.Observable;

import java.util.List;

public interface Task {

    Observable<List<ActionEntity>> getTask(int projectId);
    Observable<Boolean> saveTask(ProjectEntity project, List<ActionEntity> actions, List<ActionEntity> deleteList);
    Observable<Boolean> deleteTask(ActionEntity entity);
    Observable<List<ActionEntity>> getTaskAll();
    List<ActionEntity> getTaskList(int projectId);

}
