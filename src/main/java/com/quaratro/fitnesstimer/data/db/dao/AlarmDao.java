/*
 * Room DAO for project alarms, with reads going through getAlarm.
 */
package com.quaratro.fitnesstimer.data.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.quaratro.fitnesstimer.data.db.enity.AlarmEntity;

import io.reactivex.Maybe;
import io.reactivex.Observable;

/**
 * An abstract class, so getAlarm can wrap a plain query (no Room RxJava module here). A project
 * without an alarm gives no item, as a Room Observable of one row does.
 */
@Dao
public abstract class AlarmDao {

    @Insert
    public abstract void insert(AlarmEntity entity);

    @Update
    public abstract void update(AlarmEntity entity);

    /**
     * Left package-visible so that callers use getAlarm.
     */
    @Query("SELECT * FROM alarm WHERE project_id = :projectId LIMIT 1")
    abstract AlarmEntity getAlarmByProject(int projectId);

    public Observable<AlarmEntity> getAlarm(int projectId) {
        // The query runs on each subscription, on the subscriber's thread. A null row completes
        // empty, and later table changes are not emitted.
        return Maybe.fromCallable(() -> getAlarmByProject(projectId)).toObservable();
    }
}
