/*
 * Schedules reminders in two ways: through AlarmManager, with broadcasts carrying ALARM_ACTION,
 * and through the evernote JobManager, with jobs tagged AlarmSyncJob. The AlarmManager path builds
 * the first trigger from today's date at the given hour and minute, and calMethod pushes it to the
 * next matching day. The request code of each PendingIntent is the alarm id, so scheduling with
 * the same id and action replaces an alarm, and cancelling with them removes it. The job path
 * turns a seven-character week pattern into exact jobs and returns their ids. arrayToString joins
 * those ids with commas, and cancelAlarmJob splits them again to cancel each job.
 */
package com.quaratro.fitnesstimer.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.quaratro.fitnesstimer.workmanager.AlarmEveryDayJob;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmManageUtil {
    //闹钟广播action
    public static final String ALARM_ACTION = "com.quaratro.fitnesstimer.alarm";
    //重复方式每天请求通知的间隔
    private static final long ONE_DAY_INTERVAL_TIME = 24 * 3600 * 1000;
    //重复方式每周请求通知的间隔
    private static final long SEVEN_DAY_INTERVAL_TIME = ONE_DAY_INTERVAL_TIME * 7;
    //15分钟间隔
    private static final long FIFTEEN_MINTUE_INTERVAL_TIME = 15 * 60 * 1000;
    //上午、下午：AlarmEntity.time 中保存的值，与语言无关
    public static final String AM = "AM";
    public static final String PM = "PM";

    /**
     * 设置闹钟
     *
     * @param context
     * @param triggerTimeLocal 触发通知的时间
     * @param alarmData        闹钟Intent
     */
    public static void setAlarmTime(Context context, long triggerTimeLocal, Intent alarmData) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The request code is the "id" extra (0 if absent). FLAG_CANCEL_CURRENT replaces any
        // earlier PendingIntent with the same action and code, so each id keeps one alarm.
        // Android 12 and later require the PendingIntent to say whether it is mutable.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                alarmData.getIntExtra("id", 0), alarmData, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Below API 19 this method schedules nothing.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            //windowLengthMillis:闹钟在ALARM_TIME到ALARM_TIME+windowLengthMillis这段时间内触发
            // The intent's repeat interval is no delivery window: the alarm is due at its time.
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerTimeLocal, 0, pendingIntent);
        }

    }

    /**
     * 取消闹钟
     *
     * @param context
     * @param alarmAction
     * @param id
     */
    public static void cancelAlarm(Context context, String alarmAction, int id) {
        // PendingIntent matching compares action and request code but not extras, so only
        // ALARM_ACTION and the id used when scheduling need to agree for this cancel to reach the
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, new
                Intent(alarmAction),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 设置闹钟
     *
     * @param context
     */
    public static void setAlarm(Context context, int repeatType, int hour, int minute,
                                int id, int pos, String msg, int soundOrVibrator) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();

        // Today's date at hour:minute with 10 seconds; the milliseconds keep the current clock
        // value, and the result may already be past, which calMethod handles.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                hour, minute, 10);

        // repeatType 0 is one-shot, 1 daily and 2 weekly; any other value also leaves the interval
        // at 0.
        long intervalMillis = 0;
        if (repeatType == 0) {
            //一次性
            intervalMillis = 0;
        } else if (repeatType == 1) {
            //每天提醒
            intervalMillis = ONE_DAY_INTERVAL_TIME;
        } else if (repeatType == 2) {
            //每周提醒
            intervalMillis = SEVEN_DAY_INTERVAL_TIME;
        }

        // The extras travel with the broadcast, and id doubles as the request code, so
        // FLAG_CANCEL_CURRENT makes a new alarm with the same id replace the previous one.
        Intent intent = new Intent(ALARM_ACTION);
        intent.putExtra("intervalMillis", intervalMillis);
        intent.putExtra("msg", msg);
        intent.putExtra("id", id);
        intent.putExtra("soundOrVibrator", soundOrVibrator);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // From KitKat on, every repeat type goes through calMethod and setRepeating with
        // intervalMillis as the period; on older levels a one-shot alarm is set at the unadjusted
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            long finalTime = calMethod(pos, calendar.getTimeInMillis());
            //重复提醒
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, finalTime, intervalMillis, pi);
        } else {
            if (repeatType == 0) {
                //一次性
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
            } else {
                long finalTime = calMethod(pos, calendar.getTimeInMillis());
                //重复提醒
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, finalTime, intervalMillis, pi);
            }

        }

    }

    /**
     * when is 0 for a daily time or 1 to 7 for Monday to Sunday, and source is today's trigger
     * time in ms. For a weekday it adds whole days to reach the next such day; for 0 it adds one
     * day if source is not in the future.
     */
    private static long calMethod(int when, long source) {

        long finalTime;
        if (when != 0) {
            // 根据设置的 星期 和 time 计算 具体的时间点
            // 将 当前 星期 转换成 周一为1、周日为7 的 习惯
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            if (1 == currentDay) {
                currentDay = 7;
            } else if (2 == currentDay) {
                currentDay = 1;
            } else if (3 == currentDay) {
                currentDay = 2;
            } else if (4 == currentDay) {
                currentDay = 3;
            } else if (5 == currentDay) {
                currentDay = 4;
            } else if (6 == currentDay) {
                currentDay = 5;
            } else if (7 == currentDay) {
                currentDay = 6;
            }

            // Example: today is Thursday (4) and when is Tuesday (2), so flag = 7 - 4 + 2 = 5
            // days; when is Saturday (6) gives 6 - 4 = 2. On the same day flag is 0 if the time is
            // still ahead, else a full week.
            int flag;
            if (when == currentDay) {
                if (source > System.currentTimeMillis()) {
                    flag = 0;
                } else {
                    flag = 7;
                }
            } else if (when > currentDay) {
                flag = when - currentDay;
            } else if (when < currentDay) {
                flag = 7 - currentDay + when;
            } else {
                flag = 0;
            }
            // flag * 24 * 3600 * 1000 is int arithmetic; its largest value, 7 days, is 604,800,000
            // and fits before it is added to the long.
            finalTime = source + flag * 24 * 3600 * 1000;
        } else {
            if (source > System.currentTimeMillis()) {
                finalTime = source + 0;
            } else {
                finalTime = source + ONE_DAY_INTERVAL_TIME;
            }
        }
        return finalTime;
    }

    /**
     * 设置闹钟
     * @param weekPattern
     * @param hour        hour of day, 0-23
     * @param minute
     *
     */
    public static List<Integer> setAlarm(int id, String weekPattern, int hour, int minute) {

        // Returns the ids of the jobs it scheduled, or an empty list for a null or empty pattern.
        // Character i stands for Monday when i is 0 through Sunday when i is 6 (see changeWeek),
        // and any character other than '0' selects that day. Patterns other than the two special
        // ones need at least seven characters.
        List<Integer> jobIds = new ArrayList<>();

        if (TextUtils.isEmpty(weekPattern)) {
            return jobIds;
        }

        //当前时间
        Date date = new Date();
        long currentTime = date.getTime();

        // Only hour and minute are replaced; seconds and milliseconds stay at the current clock
        // values.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        // Sunday 1 to Saturday 7, the same numbering that changeWeek returns.
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);

        Log.e("今天的星期：", "setAlarm: " + currentDay);

        // All days are clear: one exact job runs at today's time, or at tomorrow's if that has
        // passed, and it carries no extras.
        if (TextUtils.equals(weekPattern, "0000000")) {
            //当天、当周仅一次
            long ts = calendar.getTimeInMillis();
            if (ts <= currentTime) {
                ts += ONE_DAY_INTERVAL_TIME;
            }
            jobIds.add(setExactJob(ts - currentTime,new PersistableBundleCompat()));
        } else if (TextUtils.equals(weekPattern, "1111111")) {
            //每天
            jobIds.add(AlarmEveryDayJob.schedule(id, hour, minute));
        } else {
            // One exact job per selected day, each with the alarm id and a seven-day value under
            // time in its extras; every delay is measured from now.
            for (int i = 0; i < 7; i++) {
                if (!String.valueOf(weekPattern.charAt(i)).equals("0")) {
                    // ts is today at the alarm time; the days to the chosen weekday are added below.
                    long ts = calendar.getTimeInMillis();
                    PersistableBundleCompat bundle = new PersistableBundleCompat();
                    bundle.putLong("time", SEVEN_DAY_INTERVAL_TIME);
                    bundle.putInt("id", id);
                    int calendarDay = changeWeek(i);
                    if (currentDay < calendarDay) {
                        int intervalDay = calendarDay - currentDay;
                        jobIds.add(setExactJob((ts - currentTime) + intervalDay * ONE_DAY_INTERVAL_TIME,
                                bundle));
                    } else if (currentDay > calendarDay) {
                        // Example: today is Wednesday (4) and the selected day is Monday (2), so
                        // intervalDay is 2 and the delay is (ts - now) + 7 days - 2 days, five
                        // days ahead.
                        int intervalDay = currentDay - calendarDay;
                        jobIds.add(setExactJob((ts - currentTime) + SEVEN_DAY_INTERVAL_TIME -
                                ONE_DAY_INTERVAL_TIME * intervalDay, bundle));
                    } else {
                        // 相等
                        if (ts > currentTime) {
                            jobIds.add(setExactJob(ts - currentTime, bundle));
                        } else {
                            jobIds.add(setExactJob(ts-currentTime + SEVEN_DAY_INTERVAL_TIME, bundle));
                        }
                    }
                }
            }
        }
        return jobIds;
    }

    /**
     * 取消闹钟任务
     */
    public static void cancelAlarmJob(String jobIds) {
        // jobIds is the comma-joined string from arrayToString. A token that fails to parse stops
        // the loop; ids before it are already cancelled, and the exception is only printed.
        if (TextUtils.isEmpty(jobIds)) {
            return;
        }
        try {
            String[] jobIdArray = jobIds.split(",");
            for (int i = 0; i < jobIdArray.length; i++) {
                cancelJob(Integer.parseInt(jobIdArray[i]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置准时任务
    private static int setExactJob(long time, PersistableBundleCompat mapData) {
        // time is a delay in ms from now, not a wall-clock time, and the returned int is the job
        // id that JobManager assigns; failed runs retry with a linear 5-second backoff.
        return new JobRequest.Builder("AlarmSyncJob")
                .setBackoffCriteria(5_000L, JobRequest.BackoffPolicy.LINEAR)
                .setRequiredNetworkType(JobRequest.NetworkType.values()[0])
                .setExact(time)
                .setExtras(mapData)
                .build()
                .schedule();

    }

    //设置循环任务
    public static int setRepeateJob(long intervalMillis, long flexMillis) {
        // Periodic counterpart of setExactJob: intervalMillis and flexMillis go straight to
        // JobRequest, and no extras are set.
        return new JobRequest.Builder("AlarmSyncJob")
                .setPeriodic(intervalMillis, flexMillis)
                .setRequiredNetworkType(JobRequest.NetworkType.values()[0])
                .build()
                .schedule();
    }

    //取消任务
    private static void cancelJob(int id) {
        JobManager.instance().cancel(id);
    }

    public static String arrayToString(List<Integer> ids) {
        // Example: [3, 7] becomes 3,7 because the trailing comma is trimmed; null or an empty list
        // gives an empty string.
        if (ids == null || ids.size() == 0) {
            return "";
        }
        StringBuilder idBuilder = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            idBuilder.append(ids.get(i)).append(",");
        }
        String finalString = idBuilder.toString();
        if (finalString.length() > 0) {
            finalString = finalString.subSequence(0, finalString.length() - 1).toString();
        }

        return finalString;
    }

    private static int changeWeek(int dayOfWeek) {
        // Maps a weekPattern index to a Calendar day: indexes 0 to 5 give MONDAY (2) to SATURDAY
        // (7) by adding MONDAY, and 6 gives SUNDAY (1).
        if (dayOfWeek == 6) {
            return Calendar.SUNDAY;
        }
        return dayOfWeek + Calendar.MONDAY;
    }
}
