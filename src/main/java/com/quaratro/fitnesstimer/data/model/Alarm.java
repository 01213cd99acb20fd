/*
 * Declares reactive alarm access: insert and update emit a Boolean, and a lookup goes by project
 * id.
 */
package com.quaratro.fitnesstimer.data.model;

import com.quaratro.fitnesstimer.data.db.enity.AlarmEntity;

import io.reactivex.Observable;

public interface Alarm {
    Observable<Boolean> update(AlarmEntity alarm);
    Observable<Boolean> insert(AlarmEntity alarm);
    Observable<AlarmEntity> getAlarm(int projectId);
}
