/*
 * Room database holding the project, action, history and alarm tables. It is opened once per
 * process through getInstance and reached through its four DAO getters. Dates in entities pass
 * through DateConverter.
 */
package com.quaratro.fitnesstimer.data.db;

import android.app.Application;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.quaratro.fitnesstimer.data.db.dao.ActionDao;
import com.quaratro.fitnesstimer.data.db.dao.AlarmDao;
import com.quaratro.fitnesstimer.data.db.dao.HistoryDao;
import com.quaratro.fitnesstimer.data.db.dao.ProjectDao;
import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;
import com.quaratro.fitnesstimer.data.db.enity.AlarmEntity;
import com.quaratro.fitnesstimer.data.db.enity.HistoryEntity;
import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;

import java.util.Date;

/**
 * Any entity change needs a higher version and a migration; otherwise Room fails to open the
 * existing file.
 */
@Database(entities = {ProjectEntity.class, ActionEntity.class, HistoryEntity.class, AlarmEntity.class},
        version = 1, exportSchema = false)
@TypeConverters(AppDatabase.DateConverter.class)
public abstract class AppDatabase extends RoomDatabase {

    // volatile makes the double-checked locking below publish a fully built instance.
    private static volatile AppDatabase INSTANCE;

    public abstract ProjectDao getProjectDao();

    public abstract ActionDao getTaskDao();

    public abstract HistoryDao getHistoryDao();

    public abstract AlarmDao getAlarmDao();

    /**
     * One database for the whole app, built on first use.
     */
    public static AppDatabase getInstance(Application application) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // Main-thread queries are not allowed here, so the DAOs' plain calls must run
                    // on a worker thread.
                    INSTANCE = Room.databaseBuilder(application, AppDatabase.class, "fitness_timer.db").build();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Dates are stored as epoch milliseconds.
     */
    public static class DateConverter {
        @TypeConverter
        public static Date toDate(Long time) {
            // Null maps to null both ways; e.g. 1500 becomes a Date 1.5 s after the epoch and
            // converts back to 1500.
            return time == null ? null : new Date(time);
        }

        @TypeConverter
        public static Long toTime(Date date) {
            return date == null ? null : date.getTime();
        }
    }
}
