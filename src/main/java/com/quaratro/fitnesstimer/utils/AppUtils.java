/*
 * Collects static helpers with no shared state. They convert between clock strings and millisecond
 * counts, turn dp into pixels, read the screen size and build resource URIs. They also return
 * fixed lists of sport icons and colours, look up localized month and weekday names, and schedule
 * or cancel repeating alarms that fire AlarmReminder. cancelAlarm reaches what setAlarm scheduled
 * only because both build the same PendingIntent: the explicit AlarmReminder intent with request
 * code id.
 */
package com.quaratro.fitnesstimer.utils;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.receiver.AlarmReminder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppUtils {

    public static final String EXTRA_ACTION = "extra_action";
    public static final String EXTRA_PROJECT_ID = "extra_project_id";
    public static final String EXTRA_PROJECT = "extra_project";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_ALARM = "extra_alarm";
    private static String CALENDER_URL = "content://com.android.calendar/calendars";
    private static String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * Parses mm:ss or hh:mm:ss into milliseconds, so 1:30 gives 90,000 and 1:00:05 gives
     * 3,605,000. A string without a colon, or with another number of parts, returns 0. So does a
     * non-numeric part or null, whose exception is caught and printed.
     */
    public static int timeToInt(String time) {
        try {
            int inttime = 0;
            if (time.contains(":")) {
                String[] splitime = time.split(":");
                switch (splitime.length) {
                    case 2:
                        inttime = Integer.valueOf(splitime[0]) * 60 * 1000 + Integer.valueOf(splitime[1]) * 1000;
                        break;
                    case 3:
                        inttime = Integer.valueOf(splitime[0]) * 60 * 60 * 1000 + Integer.valueOf(splitime[1]) * 60 * 1000 + Integer.valueOf(splitime[2]) * 1000;
                        break;
                }
            }
            return inttime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reverses timeToInt after rounding to whole seconds, printing mm:ss under an hour and
     * hh:mm:ss otherwise. Example: 3,723,400 ms rounds down to 3,723,000 and prints 01:02:03,
     * while 59,600 rounds up to 60,000 and prints 01:00. Returns null if formatting throws.
     */
    public static String intToTime(int time) {
        try {
            time = roundTimeMi(time);
            int hours = time / 1000 / 60 / 60;
            if (hours == 0) {
                return String.format(Locale.getDefault() , "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(time) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                        TimeUnit.MILLISECONDS.toSeconds(time) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
            } else {
                return String.format(Locale.getDefault() , "%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(time),
                        TimeUnit.MILLISECONDS.toMinutes(time) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                        TimeUnit.MILLISECONDS.toSeconds(time) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int roundTimeMi(int timemi) {
        // Rounds up only when the remainder is above 500, so 1,501 becomes 2,000 while 1,500 stays
        // at 1,000.
        if (timemi % 1000 > 500) {
            timemi = (timemi + 500) / 1000;
        } else {
            timemi = timemi / 1000;
        }
        return timemi * 1000;
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, which becomes 28.
        return (int) (dp * density + 0.5f);
    }

    public static String getResourceUri(Context context, @DrawableRes int resourcesId) {
        Resources resources = context.getResources();
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(resourcesId) + "/" +
                resources.getResourceTypeName(resourcesId) + "/" +
                resources.getResourceEntryName(resourcesId);
    }

    public static List<Integer> getSportIcon() {
        // Each call returns a new list of twelve drawable ids; getSportIconColor returns twelve
        // colour ids the same way.
        List<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.action_running);
        icons.add(R.drawable.action_strike);
        icons.add(R.drawable.action_yoga);
        icons.add(R.drawable.action_skip);
        icons.add(R.drawable.action_swimming);
        icons.add(R.drawable.action_bicycle);
        icons.add(R.drawable.action_strength);
        icons.add(R.drawable.action_kettle_bell);
        icons.add(R.drawable.action_table_tennis);
        icons.add(R.drawable.action_hand_muscle);
        icons.add(R.drawable.action_dumbbell);
        icons.add(R.drawable.action_spinning);
        return icons;
    }

    public static List<Integer> getSportIconColor() {
        List<Integer> colors = new ArrayList<>();
        colors.add(R.color.action_color_1);
        colors.add(R.color.action_color_2);
        colors.add(R.color.action_color_3);
        colors.add(R.color.action_color_4);
        colors.add(R.color.action_color_5);
        colors.add(R.color.action_color_6);
        colors.add(R.color.action_color_7);
        colors.add(R.color.action_color_8);
        colors.add(R.color.action_color_9);
        colors.add(R.color.action_color_10);
        colors.add(R.color.action_color_11);
        colors.add(R.color.action_color_12);
        return colors;
    }

    //获得屏幕宽度
    public static int getScreenWidth(Application application) {
        // getRealSize reports the full display size including system bars; 0 comes back when the
        // window service is missing or the call throws.
        try {
            WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Point pointSize = new Point();
                wm.getDefaultDisplay().getRealSize(pointSize);
                return pointSize.x;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getScreenHeight(Application application) {
        // Same lookup as getScreenWidth, returning the height instead.
        try {
            WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Point pointSize = new Point();
                wm.getDefaultDisplay().getRealSize(pointSize);
                return pointSize.y;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getMonth(Context context, int month) {
        // month is zero-based like Calendar.MONTH, 0 for January to 11 for December, and any other
        // value gives an empty string.
        switch (month) {
            case 0:
                return context.getString(R.string.january);
            case 1:
                return context.getString(R.string.february);
            case 2:
                return context.getString(R.string.march);
            case 3:
                return context.getString(R.string.april);
            case 4:
                return context.getString(R.string.may);
            case 5:
                return context.getString(R.string.june);
            case 6:
                return context.getString(R.string.july);
            case 7:
                return context.getString(R.string.august);
            case 8:
                return context.getString(R.string.september);
            case 9:
                return context.getString(R.string.october);
            case 10:
                return context.getString(R.string.november);
            case 11:
                return context.getString(R.string.december);
        }
        return "";
    }

    public static String getMonthAbb(Context context, int month) {
        // Same zero-based mapping as getMonth, but to the abbreviated names.
        switch (month) {
            case 0:
                return context.getString(R.string.january_abb);
            case 1:
                return context.getString(R.string.february_abb);
            case 2:
                return context.getString(R.string.march_abb);
            case 3:
                return context.getString(R.string.april_abb);
            case 4:
                return context.getString(R.string.may_abb);
            case 5:
                return context.getString(R.string.june_abb);
            case 6:
                return context.getString(R.string.july_abb);
            case 7:
                return context.getString(R.string.august_abb);
            case 8:
                return context.getString(R.string.september_abb);
            case 9:
                return context.getString(R.string.october_abb);
            case 10:
                return context.getString(R.string.november_abb);
            case 11:
                return context.getString(R.string.december_abb);
        }
        return "";
    }

    public static String getWeekDay(Context context, int day) {
        // day takes Calendar day constants, SUNDAY 1 to SATURDAY 7; the order of the cases does
        // not affect the switch, and other values give an empty string.
        switch (day) {
            case Calendar.SUNDAY:
                return context.getString(R.string.sunday);
            case Calendar.MONDAY:
                return context.getString(R.string.monday);
            case Calendar.TUESDAY:
                return context.getString(R.string.tuesday);
            case Calendar.THURSDAY:
                return context.getString(R.string.thursday);
            case Calendar.WEDNESDAY:
                return context.getString(R.string.wednesday);
            case Calendar.FRIDAY:
                return context.getString(R.string.friday);
            case Calendar.SATURDAY:
                return context.getString(R.string.saturday);
        }
        return "";
    }

    public static void setAlarm(Context context, int id, long triggerAtMillis, int intervalMillis) {
        PendingIntent pi = PendingIntent.getBroadcast(context, id, new Intent(context, AlarmReminder.class), 0);
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // Cancelling first clears any alarm already tied to this id before setRepeating arms a
            // new one at triggerAtMillis. Because intervalMillis is an int, the period can be at
            // most about 24.8 days.
            am.cancel(pi);
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalMillis, pi);
        }
    }

    public static void cancelAlarm(Context context, int id) {
        // Rebuilds the PendingIntent that setAlarm uses, with the same explicit intent and request
        // code id, so the cancel matches that alarm; a missing alarm service is skipped.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, new Intent(context, AlarmReminder.class), 0);
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(pi);
        }
    }
}
