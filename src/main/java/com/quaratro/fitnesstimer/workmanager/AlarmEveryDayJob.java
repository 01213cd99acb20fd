package com.quaratro.fitnesstimer.workmanager;

import androidx.annotation.NonNull;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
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

    // The alarm's hour of day (0-23) and minute: the job runs each day in the minute from that time.
    // The plan's id goes with it, as each next day's run is scheduled under a new job id.
    public static int schedule(int id, int hour, int minute) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putInt("id", id);
        JobRequest.Builder request = new JobRequest.Builder(AlarmEveryDayJob.TAG).setExtras(extras);

        long startMs = TimeUnit.HOURS.toMillis(hour) + TimeUnit.MINUTES.toMillis(minute);

        return DailyJob.schedule(request,
                startMs,
                (startMs + TimeUnit.MINUTES.toMillis(1)) % TimeUnit.DAYS.toMillis(1));

    }

    // Cancels the plan's every-day job, under whichever day's job id it now runs
    public static void cancel(int id) {
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(TAG)) {
            if (request.getExtras().getInt("id", 0) == id) {
                JobManager.instance().cancel(request.getJobId());
            }
        }
    }
}
