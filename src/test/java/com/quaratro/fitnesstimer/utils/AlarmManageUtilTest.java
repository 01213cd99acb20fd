/*
 * Checks, below the UI, how saving a plan's reminder turns into android-job requests. Each test
 * builds an AlarmEntity as the dialog would and saves it through DataRepository.saveTask. It then
 * reads the comma-separated job ids the stored reminder keeps and looks each one up in JobManager.
 * due gives a job's wall-clock time, and assertDue compares it with the next matching time. Every
 * repository call is subscribed and then settled, so its result has arrived before the list it
 * fills is read.
 */
package com.quaratro.fitnesstimer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.data.DataRepository;
import com.quaratro.fitnesstimer.data.db.enity.AlarmEntity;
import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The scheduling rules under a plan's reminder, as the plan screens save it: DataRepository.saveTask
 * schedules through AlarmManageUtil and android-job, and cancels by the job ids it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmManageUtilTest {

    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @Rule
    public final AppHost host = new AppHost();
    private final DataRepository repository = new DataRepository(host.app);

    /** A reminder that is on, as the settings dialog hands it back. */
    private static AlarmEntity alarm(Calendar time, String repeat) {
        AlarmEntity alarm = new AlarmEntity();
        alarm.setStatus(1);
        // The entity stores the half of the day and a 12-hour hour, so 19:05 is stored as PM, 7
        // and 5; Calendar.HOUR gives 0 for both noon and midnight.
        alarm.setTime(time.get(Calendar.AM_PM) == Calendar.PM ? AlarmManageUtil.PM : AlarmManageUtil.AM);
        alarm.setHour(time.get(Calendar.HOUR));
        alarm.setMin(time.get(Calendar.MINUTE));
        alarm.setRepeat(repeat);
        return alarm;
    }

    private static Calendar inMinutes(int minutes) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutes);
        return time;
    }

    /** Saves a new plan with the reminder, as the plan editor does; returns the plan's id. */
    private int newPlan(AlarmEntity alarm) {
        ProjectEntity plan = new ProjectEntity();
        plan.setName("Plan");
        plan.setAlarm(alarm);
        // The empty lists give a plan with no actions; saveTask also schedules the reminder and
        // stores its job ids.
        repository.saveTask(plan, Collections.emptyList(), Collections.emptyList()).subscribe();
        host.settle();
        // The plan's id is read back from the alarm, which the save has tied to the new plan.
        return alarm.getProjectId();
    }

    /** Saves the plan's reminder again, as the plan list does with the dialog's result. */
    private void save(int planId, AlarmEntity alarm) {
        List<ProjectEntity> plan = new ArrayList<>();
        // The plan is reloaded so that the second save works on the stored plan with its id set.
        repository.getProjectById(planId).subscribe(plan::add);
        host.settle();
        plan.get(0).setAlarm(alarm);
        repository.saveTask(plan.get(0), Collections.emptyList(), Collections.emptyList()).subscribe();
        host.settle();
    }

    /** The reminder as stored, as the settings dialog loads it. */
    private AlarmEntity saved(int planId) {
        List<AlarmEntity> alarm = new ArrayList<>();
        repository.getAlarm(planId).subscribe(alarm::add);
        host.settle();
        return alarm.get(0);
    }

    /** The scheduled jobs whose ids the plan's reminder keeps, in that order. */
    private List<JobRequest> jobs(int planId) {
        List<JobRequest> jobs = new ArrayList<>();
        String ids = saved(planId).getAlarmId();
        // An empty id string means no jobs. Without this check, split would give one empty string
        // and parseInt would throw.
        for (String id : ids.isEmpty() ? new String[0] : ids.split(",")) {
            JobRequest job = JobManager.instance().getJobRequest(Integer.parseInt(id));
            // Ids whose job no longer exists are skipped, so the list can be shorter than the
            // stored ids.
            if (job != null) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    /** The wall-clock time a job is due. */
    private static Calendar due(JobRequest job) {
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(job.getScheduledAt() + job.getStartMs());
        return due;
    }

    /**
     * Asserts the job is due at the first time after it was scheduled on the given day of the week
     * (0 for any day) at the hour and minute of time.
     */
    private static void assertDue(int dayOfWeek, Calendar time, JobRequest job) {
        // Starts on the scheduling day at the reminder's hour and minute, then steps one day at a
        // time until it is past the scheduling moment and, for a weekly check, on the wanted
        // weekday. Example: a job scheduled on a Tuesday at 19:07 for 19:05 on Mondays moves from
        // Tuesday 19:05 through each following day to the next Monday at 19:05.
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(job.getScheduledAt());
        next.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        while (next.getTimeInMillis() <= job.getScheduledAt()
                || dayOfWeek != 0 && next.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        // next keeps the seconds of the scheduling moment, so due times within five seconds of it
        // pass.
        assertTrue("due " + due(job).getTime() + ", expected " + next.getTime(),
                Math.abs(due(job).getTimeInMillis() - next.getTimeInMillis()) < 5_000);
    }

    /** The pattern's character for a day of the week: Monday first. */
    private static String days(int... daysOfWeek) {
        char[] pattern = "0000000".toCharArray();
        for (int day : daysOfWeek) {
            // Monday must land at index 0: Calendar.MONDAY is 2 and (2 + 5) % 7 = 0, while Sunday,
            // 1, gives 6, the last character.
            pattern[(day + 5) % 7] = '1';
        }
        return new String(pattern);
    }

    @Test
    public void onceIsOneExactJobAtTheNextTimeOfThatHourAndMinute() {
        // Two minutes ahead is still due today. Two minutes ago has already passed today, so its
        // once-only job must be due tomorrow at that hour and minute.
        Calendar soon = inMinutes(2);
        Calendar passed = inMinutes(-2);
        List<JobRequest> today = jobs(newPlan(alarm(soon, "0000000")));
        List<JobRequest> tomorrow = jobs(newPlan(alarm(passed, "0000000")));

        assertEquals(1, today.size());
        assertTrue(today.get(0).isExact());
        assertDue(0, soon, today.get(0));
        assertEquals(1, tomorrow.size());
        assertDue(0, passed, tomorrow.get(0));
    }

    @Test
    public void pmIsTheAfternoonAndAmTheMorning() {
        Calendar time = Calendar.getInstance();
        // 19:30 and 7:30 share the 12-hour hour 7, so only the AM/PM field tells them apart.
        time.set(Calendar.HOUR_OF_DAY, 19);
        time.set(Calendar.MINUTE, 30);
        JobRequest evening = jobs(newPlan(alarm(time, "0000000"))).get(0);
        time.set(Calendar.HOUR_OF_DAY, 7);
        JobRequest morning = jobs(newPlan(alarm(time, "0000000"))).get(0);

        assertEquals(19, due(evening).get(Calendar.HOUR_OF_DAY));
        assertEquals(7, due(morning).get(Calendar.HOUR_OF_DAY));
        assertEquals(30, due(morning).get(Calendar.MINUTE));
    }

    @Test
    public void everyDayIsOneDailyJobInTheMinuteOfTheReminder() {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 19);
        time.set(Calendar.MINUTE, 45);
        List<JobRequest> jobs = jobs(newPlan(alarm(time, "1111111")));

        assertEquals(1, jobs.size());
        assertEquals("AlarmEveryDayJob", jobs.get(0).getTag());
        assertEquals(19, due(jobs.get(0)).get(Calendar.HOUR_OF_DAY));
        assertEquals(45, due(jobs.get(0)).get(Calendar.MINUTE));
        // The first daily run falls within a day of saving, and its window is one minute wide,
        // from the reminder's minute to the next.
        assertTrue(jobs.get(0).getStartMs() <= DAY);
        assertEquals(TimeUnit.MINUTES.toMillis(1), jobs.get(0).getEndMs() - jobs.get(0).getStartMs());
    }

    @Test
    public void weeklyIsOneJobPerChosenDayAtItsNextTime() {
        Calendar passed = inMinutes(-2);
        int today = passed.get(Calendar.DAY_OF_WEEK);
        // Two days after today, wrapped within 1 to 7: Friday, 6, gives (6 + 1) % 7 + 1 = 1,
        // Sunday. Today's time has already passed, so today's job falls a week ahead.
        int later = (today + 1) % 7 + 1;
        int planId = newPlan(alarm(passed, days(today, later)));
        List<JobRequest> jobs = jobs(planId);

        assertEquals(2, jobs.size());
        for (JobRequest job : jobs) {
            int day = due(job).get(Calendar.DAY_OF_WEEK);
            assertTrue(day == today || day == later);
            assertDue(day, passed, job);
            // Each weekly job carries a seven-day interval under the extra time and the plan's id
            // under the extra id.
            assertEquals(TimeUnit.DAYS.toMillis(7), job.getExtras().getLong("time", 0));
            assertEquals(planId, job.getExtras().getInt("id", 0));
        }
    }

    @Test
    public void savingAgainCancelsTheSavedJobsOfThatPlanOnly() {
        // Thirty minutes ahead keeps every job in the future while the test runs.
        Calendar time = inMinutes(30);
        int first = newPlan(alarm(time, days(Calendar.MONDAY, Calendar.FRIDAY)));
        int second = newPlan(alarm(time, "0000000"));
        List<JobRequest> before = jobs(first);
        List<JobRequest> others = jobs(second);

        AlarmEntity changed = saved(first);
        changed.setRepeat("0000000");
        // Saving the first plan again as once-only replaces its two weekly jobs with one, and the
        // old ids must no longer resolve.
        save(first, changed);
        List<JobRequest> after = jobs(first);
        assertEquals(1, after.size());
        for (JobRequest old : before) {
            assertNull(JobManager.instance().getJobRequest(old.getJobId()));
        }

        AlarmEntity off = saved(first);
        off.setStatus(0);
        // Turning it off cancels the remaining job and leaves an empty id string and status 0. The
        // second plan's job keeps the same id through both saves.
        save(first, off);
        assertNull(JobManager.instance().getJobRequest(after.get(0).getJobId()));
        assertEquals("", saved(first).getAlarmId());
        assertEquals(0, saved(first).getStatus());
        assertEquals(others.get(0).getJobId(), jobs(second).get(0).getJobId());
    }

    @Test
    public void anAlarmIntentIsDueAtItsTimeNotWithinItsRepeatInterval() {
        // setAlarmTime is called directly with an intent that carries a weekly interval. The
        // AlarmManager entry must fire exactly at the given time with no window, not anywhere
        // within the interval.
        long at = System.currentTimeMillis() + DAY;
        Intent weekly = new Intent(AlarmManageUtil.ALARM_ACTION).putExtra("id", 5).putExtra("intervalMillis", 7 * DAY);
        AlarmManageUtil.setAlarmTime(host.app, at, weekly);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(host.app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        assertEquals(0, alarm.getWindowLengthMs());
    }

    /** Lets the clock run to the reminder in two minutes. */
    private void reachReminder() {
        // Two minutes and five seconds carry the clock past the reminder's minute, and exactly one
        // notification must have been posted.
        host.advance(TimeUnit.MINUTES.toMillis(2) + 5_000);
        assertEquals(1, shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void anEveryDayReminderThatRanIsStillTurnedOff() {
        int planId = newPlan(alarm(inMinutes(2), "1111111"));
        reachReminder();
        // The daily job runs on tomorrow under a new id.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("AlarmEveryDayJob").size());
        // None of the stored ids names a live job any more, yet turning the reminder off must
        // still clear the new daily job.
        assertTrue(jobs(planId).isEmpty());

        AlarmEntity off = saved(planId);
        off.setStatus(0);
        save(planId, off);
        assertTrue(JobManager.instance().getAllJobRequests().isEmpty());
    }

    @Test
    public void aWeeklyReminderThatRanKeepsItsWeeklyJobOnceAndTurnsOff() {
        Calendar soon = inMinutes(2);
        int planId = newPlan(alarm(soon, days(soon.get(Calendar.DAY_OF_WEEK))));
        reachReminder();
        host.advance(1_000);

        List<JobRequest> jobs = jobs(planId);
        assertEquals(1, jobs.size());
        // After the run, the reminder keeps one live periodic job with a seven-day interval. Its
        // stored ids have grown to two, and one of them no longer resolves.
        assertTrue(jobs.get(0).isPeriodic());
        assertEquals(TimeUnit.DAYS.toMillis(7), jobs.get(0).getIntervalMs());
        assertEquals(2, saved(planId).getAlarmId().split(",").length);

        AlarmEntity off = saved(planId);
        off.setStatus(0);
        save(planId, off);
        // Turning it off must cancel that periodic job as well, leaving JobManager with no
        // requests.
        assertTrue(JobManager.instance().getAllJobRequests().isEmpty());
    }
}
