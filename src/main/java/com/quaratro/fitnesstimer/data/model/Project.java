/*
 * Declares project storage: the list from getProjects comes as LiveData, insert returns nothing,
 * and each other call returns an RxJava Observable. Delete and both update calls emit a Boolean,
 * and single lookups go by last entry or by id.
 */
package com.quaratro.fitnesstimer.data.model;

import androidx.lifecycle.LiveData;

import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;

import io.reactivex.Observable;

import java.util.List;

public interface Project {
    LiveData<List<ProjectEntity>> getProjects();
    void insert(ProjectEntity project);
    Observable<ProjectEntity> getLastProject();
    Observable<ProjectEntity> getProjectById(int projectId);
    Observable<Boolean> delete(ProjectEntity project);
    Observable<List<ProjectEntity>> getProjectAll();
    Observable<Boolean> updateProjectStatus(ProjectEntity src, ProjectEntity dest);
    Observable<Boolean> updateProject(int id, int alarmStatus);
}
