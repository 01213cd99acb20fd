/*
 * Handles a one-off alarm job. If the extras carry a time above 15 minutes and a nonzero alarm id,
 * it schedules a weekly repeating job and appends the new job id to that alarm's stored alarmId
 * list in the database. In both cases it then posts the reminder notification and reports success.
 */
package com.quaratro.fitnesstimer.workmanager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.quaratro.fitnesstimer.base.MidaApplication;
import com.quaratro.fitnesstimer.data.DataRepository;
import com.quaratro.fitnesstimer.data.db.enity.AlarmEntity;
import com.quaratro.fitnesstimer.receiver.AlarmReminder;
import com.quaratro.fitnesstimer.utils.AlarmManageUtil;

import java.util.concurrent.TimeUnit;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class AlarmSyncJob extends Job {


    public static final String TAG = "AlarmSyncJob";

    /**
     * 1000·60·60·24·7 = 604,800,000 ms, which fits in int range, so the int multiplication does
     * not overflow before it is widened to long.
     */
    private static final long SEVEN_DAY_INTERVAL_TIME = 1000 * 60 * 60 * 24 * 7;


    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {


        // Missing extras read as 0, which the check below rejects.
        long time = params.getExtras().getLong("time", 0);
        int id = params.getExtras().getInt("id", 0);


        // Any time above 15 minutes (900,000 ms) is already nonzero. A job with time 600,000
        // therefore skips rescheduling but still notifies.
        if (time != 0 && time > TimeUnit.MINUTES.toMillis(15) && id != 0) {
            //每周一次
            final int jobId = AlarmManageUtil.setRepeateJob(SEVEN_DAY_INTERVAL_TIME, JobRequest.MIN_FLEX);
            final DataRepository repository = new DataRepository(MidaApplication.getApplication());

            Disposable disposable = repository.getAlarm(id)
                    .map(new Function<AlarmEntity, AlarmEntity>() {
                        @Override
                        public AlarmEntity apply(AlarmEntity alarmEntity) throws Exception {

                            String alarmId = alarmEntity.getAlarmId();
                            // Builds a comma-separated list: an empty alarmId becomes "42", and
                            // "17" becomes "17,42" for job id 42.
                            alarmEntity.setAlarmId(TextUtils.isEmpty(alarmId)?String.valueOf(jobId):alarmId+","+jobId);

                            return alarmEntity;
                        }
                    }).flatMap(new Function<AlarmEntity, ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> apply(AlarmEntity alarmEntity) throws Exception {
                            // The updated entity is written back, and the repository's Boolean
                            // result is passed to the subscriber.
                            return repository.update(alarmEntity);
                        }
                    }).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean flag) throws Exception {


                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {



                        }
                    });

            CompositeDisposable compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(disposable);

        }
        // Runs whether or not the weekly branch was taken.
        AlarmReminder.createNotification(getContext());

        return Result.SUCCESS;
    }
}
