/*
 * Room row for a project's reminder, also Parcelable so it can travel in intents and bundles.
 * Fields are private, so Room and callers go through the getters and setters. The time is split
 * into a 0-11 hour, a minute and the AM/PM label. repeat marks weekdays, e.g. "1000001" is Monday
 * and Sunday, and alarmId lists the jobs scheduled for the alarm.
 */
package com.quaratro.fitnesstimer.data.db.enity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 项目的提醒闹钟
 */
@Entity(tableName = "alarm")
public class AlarmEntity implements Parcelable {

    /**
     * 0 until Room inserts the row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * The owning project's id; no foreign key is declared, so Room does not check the link.
     */
    @ColumnInfo(name = "project_id")
    private int projectId;
    /**
     * The AM/PM label shown with the time.
     */
    private String time;
    /**
     * 0-11; the label gives the half of the day.
     */
    private int hour;
    /**
     * Minute; e.g. 7:30 PM is stored as hour 7, min 30 and the PM label.
     */
    private int min;
    /**
     * 0 off, 1 on.
     */
    private int status;
    /**
     * Seven '0'/'1' characters, Monday first.
     */
    private String repeat;
    /**
     * The scheduled job ids, comma-joined.
     */
    @ColumnInfo(name = "alarm_id")
    private String alarmId;

    /**
     * Empty constructor, used together with the setters.
     */
    public AlarmEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a change to one needs the same change to
     * the other.
     */
    protected AlarmEntity(Parcel in) {
        id = in.readInt();
        projectId = in.readInt();
        time = in.readString();
        hour = in.readInt();
        min = in.readInt();
        status = in.readInt();
        repeat = in.readString();
        alarmId = in.readString();
    }

    /**
     * Required by Parcelable to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AlarmEntity> CREATOR = new Creator<AlarmEntity>() {
        @Override
        public AlarmEntity createFromParcel(Parcel in) {
            return new AlarmEntity(in);
        }

        @Override
        public AlarmEntity[] newArray(int size) {
            return new AlarmEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(projectId);
        dest.writeString(time);
        dest.writeInt(hour);
        dest.writeInt(min);
        dest.writeInt(status);
        dest.writeString(repeat);
        dest.writeString(alarmId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }
}
