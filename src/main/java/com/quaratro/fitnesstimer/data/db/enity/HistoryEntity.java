/*
 * Stores one history row in the Room table history, holding a project name, a time value and a
 * total time, with plain getters and setters and a Gson-based toString.
 */
package com.quaratro.fitnesstimer.data.db.enity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;

/**
 * 历史记录
 */
@Entity(tableName = "history")
public class HistoryEntity {
    /**
     * Package-private, but getId and setId expose it; Room generates the key on insert when it is
     * 0.
     */
    @PrimaryKey(autoGenerate = true)
    long id;
    @ColumnInfo(name = "project_name")
    private String projectName;
    private long time;
    @ColumnInfo(name = "total_time")
    private int totalTime;

    public void setId(long id) {
        this.id = id;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public long getId() {
        return id;
    }

    public String getProjectName() {
        return projectName;
    }

    public long getTime() {
        return time;
    }

    public int getTotalTime() {
        return totalTime;
    }

    @Override
    public String toString() {
        // Serializes all four fields by reflection, so the JSON uses the field names, such as
        // projectName, not column names such as project_name.
        return new Gson().toJson(this);
    }
}
