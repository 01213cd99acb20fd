/*
 * Sets plan reminders through the UI and checks the result in three places: the reminder dialog's
 * texts, the alarm icon's tint on the plan list and the android-job requests JobManager holds.
 * setUp leaves every test on the plan list. setTime and setDays drive the time wheels and the
 * repeat list with single taps from their starting state, so they only work on a freshly opened
 * dialog. The last test runs the clock to a reminder and follows its notification back into the
 * app.
 */
package com.quaratro.fitnesstimer.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.ui.activity.FitnessPlanActivity;
import com.quaratro.fitnesstimer.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A plan's reminder as a user sets it: from the plan list's alarm button and from the plan editor,
 * through the time and repeat dialogs; and the reminder's notification when the clock reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsDialogTest {

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        host.launch();
        host.tap("tv_agree");
        // The first start opens the plans.
        host.tap("start");
    }

    private void newPlanInEditor() {
        host.tap("tv_add");
        host.type("edit_project_name", "Morning");
        host.tap("tv_add_action");
    }

    /** Turns the wheels from their start (AM 0:00) to the time. */
    private void setTime(Calendar time) {
        host.tap("view_remind");
        // The half-day wheel starts on AM, so one tap moves it to PM. Calendar.HOUR runs 0 to 11,
        // so 19:05 gives one tap here, seven hour taps and five minute taps.
        if (time.get(Calendar.AM_PM) == Calendar.PM) {
            host.tap("picker_time");
        }
        for (int i = 0; i < time.get(Calendar.HOUR); i++) {
            host.tap("picker_hour");
        }
        for (int i = 0; i < time.get(Calendar.MINUTE); i++) {
            host.tap("picker_minute");
        }
        host.tap("tv_ok");
    }

    /** Toggles the rows of the repeat list, Monday first (1 to 7). */
    private void setDays(int... rows) {
        host.tap("view_repeat");
        for (int row : rows) {
            // tv_week with a row index taps that row of the list. Rows toggle, so naming a row
            // twice would clear it again.
            host.tap("tv_week", row);
            // A list row takes its click once the press has shown.
            host.advance(100);
        }
        host.tap("tv_ok");
    }

    /**
     * Today's date with the given hour and minute; the seconds stay as they are, and setTime
     * ignores them.
     */
    private static Calendar time(int hourOfDay, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
        time.set(Calendar.MINUTE, minute);
        return time;
    }

    private boolean alarmIconOn() {
        // The icon's state is read from its colour filter. The filter must be an SRC_ATOP filter
        // of either the on colour or the off colour, so any other tint fails the test instead of
        // counting as off.
        int on = ContextCompat.getColor(host.app, R.color.black_control_color);
        int off = ContextCompat.getColor(host.app, R.color.black_control_un_color);
        Object filter = ((ImageView) host.find("img_alarm")).getColorFilter();
        assertTrue(filter.equals(new PorterDuffColorFilter(on, PorterDuff.Mode.SRC_ATOP))
                || filter.equals(new PorterDuffColorFilter(off, PorterDuff.Mode.SRC_ATOP)));
        return filter.equals(new PorterDuffColorFilter(on, PorterDuff.Mode.SRC_ATOP));
    }

    private static List<Calendar> scheduledTimes() {
        List<Calendar> times = new ArrayList<>();
        for (JobRequest job : JobManager.instance().getAllJobRequests()) {
            Calendar due = Calendar.getInstance();
            // A job's wall-clock due time is the moment it was scheduled plus its start delay.
            due.setTimeInMillis(job.getScheduledAt() + job.getStartMs());
            times.add(due);
        }
        return times;
    }

    @Test
    public void planListReminderIsScheduledShownAndTurnedOff() {
        newPlanInEditor();
        host.tap("tv_save");
        assertFalse(alarmIconOn());

        host.tap("img_alarm");
        host.tap("tv_on");
        setTime(time(19, 5));
        setDays(1, 3);
        // The dialog shows a 12-hour time after the half-day marker. The repeat text lists each
        // chosen day followed by a space, hence the trailing space.
        assertEquals("下午 07:05", host.textOf("tv_reminding"));
        assertEquals("星期一 星期三 ", host.textOf("tv_repeat"));
        host.tap("tv_ok");

        assertTrue(host.top() instanceof FitnessPlanActivity);
        assertTrue(alarmIconOn());
        // Monday and Wednesday give one job each, and both are due at 19:05 on their own weekday.
        List<Integer> days = new ArrayList<>();
        for (Calendar due : scheduledTimes()) {
            assertEquals(19, due.get(Calendar.HOUR_OF_DAY));
            assertEquals(5, due.get(Calendar.MINUTE));
            days.add(due.get(Calendar.DAY_OF_WEEK));
        }
        assertEquals(2, days.size());
        assertTrue(days.contains(Calendar.MONDAY) && days.contains(Calendar.WEDNESDAY));

        // The dialog shows the saved reminder, and off cancels its jobs.
        host.tap("img_alarm");
        assertEquals("下午 07:05", host.textOf("tv_reminding"));
        assertEquals("星期一 星期三 ", host.textOf("tv_repeat"));
        // tv_on being selected shows that the reopened dialog loaded the reminder as on.
        assertTrue(host.find("tv_on").isSelected());
        host.tap("tv_off");
        host.tap("tv_ok");
        assertTrue(JobManager.instance().getAllJobRequests().isEmpty());
        assertFalse(alarmIconOn());
    }

    @Test
    public void planEditorReminderIsSavedWithTheNewPlan() {
        newPlanInEditor();
        host.tap("img_alarm");
        host.tap("tv_on");
        setTime(time(6, 5));
        // All seven rows give the every-day repeat, which is a single AlarmEveryDayJob rather than
        // seven weekly jobs.
        setDays(1, 2, 3, 4, 5, 6, 7);
        assertEquals("上午 06:05", host.textOf("tv_reminding"));
        assertEquals("每天", host.textOf("tv_repeat"));
        host.tap("tv_ok");
        // The reminder is set before the plan exists, so tv_save in the editor must carry it into
        // the new plan and schedule it.
        host.tap("tv_save");

        assertTrue(host.top() instanceof FitnessPlanActivity);
        assertTrue(alarmIconOn());
        List<Calendar> times = scheduledTimes();
        assertEquals(1, times.size());
        assertEquals(6, times.get(0).get(Calendar.HOUR_OF_DAY));
        assertEquals(5, times.get(0).get(Calendar.MINUTE));
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("AlarmEveryDayJob").size());
    }

    @Test
    public void dueReminderPostsTheNotificationThatOpensTheApp() throws PendingIntent.CanceledException {
        newPlanInEditor();
        host.tap("tv_save");
        host.tap("img_alarm");
        host.tap("tv_on");
        // Two minutes ahead keeps the reminder due soon and still in the future; setTime only
        // carries its hour and minute.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 2);
        setTime(soon);
        host.tap("tv_ok");
        JobRequest job = JobManager.instance().getAllJobRequests().iterator().next();
        NotificationManager notifications = host.app.getSystemService(NotificationManager.class);

        // The clock stops one second before the job's start delay, when no notification may exist
        // yet, and then runs two more seconds past it.
        host.advance(job.getStartMs() - 1_000);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        host.advance(2_000);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("该锻炼了", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("你的训练计划在等你，点击开始。", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the notification's content intent, as a tap would, must bring up MainActivity.
        reminder.contentIntent.send();
        host.settle();
        assertTrue(host.top() instanceof MainActivity);
    }
}
