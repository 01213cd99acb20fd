/*
 * Room DAO for the actionEntity table, with per-project and whole-table reads.
 */
package com.quaratro.fitnesstimer.data.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;

import java.util.List;

@Dao
public interface ActionDao {

    /**
     * Ordered by sort; rows with equal sort values fall back to id order.
     */
    @Query("SELECT * FROM actionEntity WHERE project = :projectId ORDER BY sort, id")
    List<ActionEntity> getTaskByProject(int projectId);

    @Insert
    void insert(ActionEntity entity);

    @Update
    void update(ActionEntity entity);

    @Delete
    void delete(ActionEntity entity);

    @Query("SELECT * FROM actionEntity")
    List<ActionEntity> getAllTasks();
}
