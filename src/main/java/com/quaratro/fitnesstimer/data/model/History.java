/*
 * Declares reactive access to history records: inserting one, reading all as a list, and counting
 * them.
 */
package com.quaratro.fitnesstimer.data.model;

import com.quaratro.fitnesstimer.data.db.enity.HistoryEntity;

import io.reactivex.Observable;

import java.util.List;

public interface History {
    Observable<Boolean> insert(HistoryEntity entity);
    Observable<List<HistoryEntity>> getHistoryEntity();
    Observable<Integer> getHistoryCount();
}
