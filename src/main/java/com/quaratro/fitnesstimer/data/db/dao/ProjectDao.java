/*
 * Room DAO for projects: a LiveData of all rows for screens, plain reads and writes, and lookups
 * of the current and newest project.
 */
package com.quaratro.fitnesstimer.data.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;

import java.util.List;

@Dao
public interface ProjectDao {

    /**
     * Room reruns this whenever the project table changes and delivers the result on the main
     * thread.
     */
    @Query("SELECT * FROM project ORDER BY id")
    LiveData<List<ProjectEntity>> getAllProjectByLiveData();

    /**
     * Returns the new row id.
     */
    @Insert
    long insert(ProjectEntity entity);

    @Query("DELETE FROM project WHERE id = :id")
    void delete(int id);

    @Query("SELECT * FROM project ORDER BY id")
    List<ProjectEntity> getProjectAll();

    /**
     * The current project: the one whose status is 2.
     */
    @Query("SELECT * FROM project WHERE status = 2 LIMIT 1")
    ProjectEntity getLastProject();

    @Update
    void update(ProjectEntity entity);

    /**
     * Changes only alarm_status, leaving the other columns as stored.
     */
    @Query("UPDATE project SET alarm_status = :alarmStatus WHERE id = :id")
    void updateProjectAlarmStatus(int id, int alarmStatus);

    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM project WHERE id = :id")
    ProjectEntity getProjectById(int id);

    /**
     * The row inserted last.
     */
    @Query("SELECT * FROM project ORDER BY id DESC LIMIT 1")
    ProjectEntity getProjectLast();
}
