/*
 * Exercises the history calendar in two ways. The first test finishes two runs of one plan, reads
 * today's summary, then moves to another month and back. The second test taps a grid of points
 * across the month in English and reads the suffix of each day it selects. touch sends a raw tap
 * to a point of the window, and finishWorkout runs the home's plan again and returns its finish
 * time.
 */
package com.quaratro.fitnesstimer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.utils.AppUtils;
import com.quaratro.fitnesstimer.utils.SettingsPref;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The history calendar, reached from settings' statistics: the workouts finished today show on
 * today; another day shows its own (none here), and "back to today" returns.
 */
@RunWith(RobolectricTestRunner.class)
public class FitnessCalendarActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    /** Runs the plan from the home until its finish page, and goes back home; returns its time. */
    private String finishWorkout(String control) {
        host.tap(control);
        // Polls in half-second steps, for at most 15 s of app time, until the finish page opens.
        for (int i = 0; i < 30 && !(host.top() instanceof FitnessFinishActivity); i++) {
            host.advance(500);
        }
        assertTrue(host.top() instanceof FitnessFinishActivity);
        String time = host.textOf("tv_total_time");
        host.back();
        return time;
    }

    @Test
    public void finishedWorkoutsShowOnTodayInTheCalendar() {
        UserPaths.home(host);
        UserPaths.playPlanToTheEnd(host);
        assertTrue(host.top() instanceof FitnessFinishActivity);
        String time = host.textOf("tv_total_time");
        host.back();
        // The same plan, run again from the home's start control, must finish with the same time.
        assertEquals(time, finishWorkout("start"));

        UserPaths.drawer(host, "drawer_settings");
        host.tap("tv_statistics");
        assertTrue(host.top() instanceof FitnessCalendarActivity);
        String today = host.textOf("tv_current_time");
        String month = host.textOf("tv_time");
        // Two runs of the plan list its name twice, and the blue total is twice one run's time,
        // formatted by the same AppUtils pair.
        assertEquals("Morning , Morning", host.textOf("tv_yellow_program"));
        assertEquals(AppUtils.intToTime(2 * AppUtils.timeToInt(time)), host.textOf("tv_blue_time"));
        // The return control is absent while today is selected.
        assertNull(host.find("tv_return_today"));

        host.tap("img_calendar_left");
        // A tap on the calendar selects a day of the earlier month, which has no workouts and so
        // no event info.
        host.tap("compactcalendar_view");
        assertNotEquals(today, host.textOf("tv_current_time"));
        assertNotEquals(month, host.textOf("tv_time"));
        assertNull(host.find("view_event_info"));

        host.tap("tv_return_today");
        assertEquals(today, host.textOf("tv_current_time"));
        assertEquals(month, host.textOf("tv_time"));
        assertEquals("Morning , Morning", host.textOf("tv_yellow_program"));
        assertNull(host.find("tv_return_today"));
    }

    /** A finger on the screen at a point of the window. */
    private void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up carry the same time and point, so the view sees a tap rather than a long
            // press or a move; recycle returns each event to the pool.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            host.top().dispatchTouchEvent(event);
            event.recycle();
        }
        host.settle();
    }

    @Test
    public void englishDaysHaveTheirOrdinalSuffixes() {
        // The language is stored before the activity starts, so it formats dates in English.
        SettingsPref.setPrefCurAppLanguage(host.app, "en");
        host.start(new Intent(host.app, FitnessCalendarActivity.class));
        View calendar = host.find("compactcalendar_view");
        int[] at = new int[2];
        calendar.getLocationInWindow(at);
        // Taps all over the month, reading the day each tap selects, as in "Dec 1st, Tuesday".
        Map<Integer, String> suffixes = new HashMap<>();
        Pattern day = Pattern.compile(" (\\d+)(\\w+), ");
        for (int column = 0; column < 14; column++) {
            for (int row = 0; row < 16; row++) {
                // Taps the cell centres of a 14 × 16 grid over the view: column 0 lands 1/28 of
                // the width from the left, and row 0 lands 1/32 of the height from the top.
                touch(at[0] + calendar.getWidth() * (column + 0.5f) / 14, at[1] + calendar.getHeight() * (row + 0.5f) / 16);
                Matcher selected = day.matcher(host.textOf("tv_current_time"));
                assertTrue(selected.find());
                // Keyed by day number, so repeated hits on a day overwrite the same suffix; " 1st,
                // " gives 1 and st.
                suffixes.put(Integer.parseInt(selected.group(1)), selected.group(2));
            }
        }
        // Days 1 to 28, which every month has: 11 to 13 take th, while 21, 22 and 23 take st, nd
        // and rd; a day that no tap reached reads null and fails.
        String[] expected = {"st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th",
                "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "st", "nd", "rd", "th", "th", "th", "th", "th"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("day " + (i + 1), expected[i], suffixes.get(i + 1));
        }
    }
}
