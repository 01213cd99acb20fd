/*
 * Stores one timed action of a project as a Room row in table actionEntity, and passes it between
 * Android components as a Parcelable. Room fills instances through the five-argument constructor,
 * the only one without @Ignore, and then sets the remaining columns through the public fields and
 * the setters. writeToParcel and the Parcel constructor are a pair: they must write and read the
 * same fields in the same order, and both send a null date as -1. toString renders the whole
 * object as JSON through Gson.
 */
package com.quaratro.fitnesstimer.data.db.enity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;

import java.util.Date;

/**
 * 项目中的子项Entity
 */
@Entity(tableName = "actionEntity")
public class ActionEntity implements Parcelable {
    /**
     * Room assigns the key on insert when it is 0, so an unsaved object keeps id 0 until it is
     * inserted.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * Id of the owning project row; nothing here declares it as a foreign key, so only the code
     * that sets it keeps the link.
     */
    public int project;
    public String name;
    public int duration;//锻炼时间
    public int rest;//休息时间
    public int loop;//循环次数
    public int prepare;//预备时间
    @ColumnInfo(name = "total_time")
    public int totalTime;//当前项目总时间

    @ColumnInfo(name = "create_time")
    private Date createTime;
    @ColumnInfo(name = "modify_time")
    private Date modifyTime;
    private int status;
    private int sort;
    /**
     * Starts at -1 on every constructor path, including Room's, until a setter or the Parcel read
     * replaces it.
     */
    private int iconPosition = -1;//图标
    /**
     * Starts at 2 until a setter or the Parcel read replaces it.
     */
    private int colorPosition = 2;//颜色

    @Ignore
    public ActionEntity() {
        // id is still 0 when this line runs, so sort starts at 0 rather than at the row key; a
        // real order has to come through setSort.
        this.sort = this.id;
    }

    @Ignore
    public ActionEntity(int projectId) {
        this.sort = this.id;
        this.project = projectId;
    }

    public ActionEntity(int project, String name, int duration, int rest, int loop) {
        this.sort = this.id;
        this.project = project;
        this.name = name;
        this.duration = duration;
        this.rest = rest;
        this.loop = loop;
    }

    protected ActionEntity(Parcel in) {
        // The last read in this constructor overwrites this value, so the sort value that was sent
        // wins.
        this.sort = this.id;
        id = in.readInt();
        project = in.readInt();
        name = in.readString();
        duration = in.readInt();
        rest = in.readInt();
        loop = in.readInt();
        prepare = in.readInt();
        totalTime = in.readInt();
        // -1 marks a null date, as in writeToParcel, so a Date whose time is exactly -1 ms arrives
        // here as null.
        long tmpCreateTime = in.readLong();
        createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpModifyTime = in.readLong();
        modifyTime = tmpModifyTime == -1 ? null : new Date(tmpModifyTime);
        status = in.readInt();
        iconPosition = in.readInt();
        colorPosition = in.readInt();
        sort=in.readInt();
    }

    /**
     * Android requires this static CREATOR for a Parcelable; newArray only allocates an array of
     * the given size, with null slots.
     */
    public static final Creator<ActionEntity> CREATOR = new Creator<ActionEntity>() {
        @Override
        public ActionEntity createFromParcel(Parcel in) {
            return new ActionEntity(in);
        }

        @Override
        public ActionEntity[] newArray(int size) {
            return new ActionEntity[size];
        }
    };

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getIconPosition() {
        return iconPosition;
    }

    public void setIconPosition(int iconPosition) {
        this.iconPosition = iconPosition;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProject() {
        return project;
    }

    public void setProject(int project) {
        this.project = project;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRest() {
        return rest;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public int getPrepare() {
        return prepare;
    }

    public void setPrepare(int prepare) {
        this.prepare = prepare;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Gson reads fields by reflection, private ones included, so the JSON also shows sort,
        // status and both positions; each call builds a new Gson.
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel layout. Any change must be made in ActionEntity(Parcel)
        // as well, or the reads land on the wrong fields.
        dest.writeInt(id);
        dest.writeInt(project);
        dest.writeString(name);
        dest.writeInt(duration);
        dest.writeInt(rest);
        dest.writeInt(loop);
        dest.writeInt(prepare);
        dest.writeInt(totalTime);
        dest.writeLong(createTime != null ? createTime.getTime() : -1);
        dest.writeLong(modifyTime != null ? modifyTime.getTime() : -1);
        dest.writeInt(status);
        dest.writeInt(iconPosition);
        dest.writeInt(colorPosition);
        dest.writeInt(sort);
    }
}
