/*
 * Room DAO for the history table, with reads offered as one-shot Observables.
 */
package com.quaratro.fitnesstimer.data.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.quaratro.fitnesstimer.data.db.enity.HistoryEntity;

import java.util.List;

import io.reactivex.Observable;

/**
 * An abstract class, so the Observable methods can wrap plain queries (no Room RxJava module here).
 */
@Dao
public abstract class HistoryDao {

    @Insert
    public abstract void insert(HistoryEntity entity);

    /**
     * Oldest first by time.
     */
    @Query("SELECT * FROM history ORDER BY time")
    abstract List<HistoryEntity> getHistory();

    @Query("SELECT COUNT(*) FROM history")
    abstract int getHistoryCount();

    public Observable<List<HistoryEntity>> getHistoryEvent() {
        // Runs the query at subscription, so subscribe on a worker thread; it emits once and does
        // not follow later inserts.
        return Observable.fromCallable(this::getHistory);
    }

    public Observable<Integer> getCount() {
        return Observable.fromCallable(this::getHistoryCount);
    }
}
