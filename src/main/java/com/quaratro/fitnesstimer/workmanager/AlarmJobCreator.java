/*
 * Tells the job manager which Job to build for a tag. Each of the two alarm tags gets a new
 * instance, and any other tag yields null.
 */
package com.quaratro.fitnesstimer.workmanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class AlarmJobCreator  implements JobCreator{
    @Nullable
    @Override
    public Job create(@NonNull String tag) {
        switch (tag) {
            case AlarmEveryDayJob.TAG:
                return new AlarmEveryDayJob();
            case AlarmSyncJob.TAG:
                return new AlarmSyncJob();
            default:
                return null;
        }
    }
}
