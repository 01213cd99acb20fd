package com.quaratro.fitnesstimer.workmanager;

import androidx.annotation.NonNull;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.quaratro.fitnesstimer.receiver.AlarmReminder;

import java.util.concurrent.TimeUnit;

public class AlarmEveryDayJob extends  DailyJob{

    public static final String TAG = "AlarmEveryDayJob";


    @NonNull
    @Override
    protected DailyJobResult onRunDailyJob(@NonNull Params params) {

        AlarmReminder.createNotification(getContext());

        // SUCCESS lets DailyJob schedule the next day's run.
        return DailyJobResult.SUCCESS;
    }

    // Both arguments are hours after midnight bounding the daily run window
    public static int schedule(int startHour, int endHour) {
        JobRequest.Builder request = new JobRequest.Builder(AlarmEveryDayJob.TAG);



        return DailyJob.schedule(request,
                TimeUnit.HOURS.toMillis(startHour),
                TimeUnit.HOURS.toMillis(endHour));

    }
}
