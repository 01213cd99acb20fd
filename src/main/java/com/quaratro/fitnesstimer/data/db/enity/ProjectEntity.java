/*
 * Room entity for the project table, whose rows are training plans. It is also Parcelable, so a
 * plan can pass between screens in an Intent. Six fields are columns. The action list and the
 * alarm are @Ignore fields that Room neither stores nor loads, so callers fill them from other
 * queries before handing the plan on. writeToParcel and the Parcel constructor must keep the same
 * field order, because the parcel holds values without field names.
 */
package com.quaratro.fitnesstimer.data.db.enity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 训练项目
 */
@Entity(tableName = "project")
public class ProjectEntity implements Parcelable {

    /**
     * With autoGenerate, an id of 0 means unsaved and Room assigns a new id on insert, so a
     * freshly built entity becomes a new row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    @ColumnInfo(name = "total_time")
    private int totalTime;
    /**
     * 0 not the current project, 2 the current one.
     */
    private int status;
    @ColumnInfo(name = "alarm_status")
    private int alarmStatus;
    @ColumnInfo(name = "modify_time")
    private Date modifyTime;
    /**
     * Not a column: the actions and the alarm travel with the project to the timer and to saveTask.
     */
    @Ignore
    private List<ActionEntity> tasks = new ArrayList<>();
    @Ignore
    private AlarmEntity alarm;

    public ProjectEntity() {
    }

    /**
     * Reads back exactly the sequence writeToParcel writes, so a new field has to be added at the
     * same place in both.
     */
    protected ProjectEntity(Parcel in) {
        id = in.readInt();
        name = in.readString();
        totalTime = in.readInt();
        status = in.readInt();
        alarmStatus = in.readInt();
        long tmpModifyTime = in.readLong();
        // -1 is the marker writeToParcel uses for a missing date.
        modifyTime = tmpModifyTime == -1 ? null : new Date(tmpModifyTime);
        tasks = in.createTypedArrayList(ActionEntity.CREATOR);
        // A null alarm written by writeParcelable reads back as null.
        alarm = in.readParcelable(AlarmEntity.class.getClassLoader());
    }

    public static final Creator<ProjectEntity> CREATOR = new Creator<ProjectEntity>() {
        @Override
        public ProjectEntity createFromParcel(Parcel in) {
            return new ProjectEntity(in);
        }

        @Override
        public ProjectEntity[] newArray(int size) {
            return new ProjectEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(totalTime);
        dest.writeInt(status);
        dest.writeInt(alarmStatus);
        dest.writeLong(modifyTime != null ? modifyTime.getTime() : -1);
        // The list is written with its element type known, matching createTypedArrayList on the
        // reading side.
        dest.writeTypedList(tasks);
        dest.writeParcelable(alarm, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Returns the held list itself, so changes made through it change this plan.
     */
    public List<ActionEntity> getTasks() {
        return tasks;
    }

    public void setTasks(List<ActionEntity> tasks) {
        this.tasks = tasks;
    }

    public AlarmEntity getAlarm() {
        return alarm;
    }

    public void setAlarm(AlarmEntity alarm) {
        this.alarm = alarm;
    }
}
