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

    // The alarm's hour of day (0-23) and minute: the job runs each day in the minute from that time
    public static int schedule(int hour, int minute) {
        JobRequest.Builder request = new JobRequest.Builder(AlarmEveryDayJob.TAG);

        long startMs = TimeUnit.HOURS.toMillis(hour) + TimeUnit.MINUTES.toMillis(minute);

        return DailyJob.schedule(request,
                startMs,
                (startMs + TimeUnit.MINUTES.toMillis(1)) % TimeUnit.DAYS.toMillis(1));

    }
}
