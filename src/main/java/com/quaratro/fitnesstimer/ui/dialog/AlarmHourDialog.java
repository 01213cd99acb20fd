/*
 * Lets the user pick an alarm time from three wheels and returns the am/pm marker with the hour
 * and minute as integers. Callers may preset the values with setTime before the dialog is created.
 * onCreate then moves each wheel to its preset, or, for a null value, reads the wheel's current
 * item, so pressing OK without scrolling still returns a full time. Wheel selections overwrite the
 * same fields, and OK passes them to CallBack before dismissing.
 */
package com.quaratro.fitnesstimer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.aigestudio.wheelpicker.WheelPicker;
import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.utils.AlarmManageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Three wheels: am/pm, hour 0–11 and minute 0–59, all held as strings. The am/pm wheel shows the
 * labels in the app's language and hands back AlarmManageUtil.AM or PM.
 */
public class AlarmHourDialog extends Dialog {
    private CallBack callBack;
    /**
     * time is AlarmManageUtil.AM or PM; hour and minute are decimal strings matching the wheel
     * entries.
     */
    private String time, hour, minute;

    void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    void setTime(String time, String hour, String minute) {
        this.time = time;
        this.hour = hour;
        this.minute = minute;
    }

    AlarmHourDialog(@NonNull Context context) {
        super(context, R.style.TranDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_hour_layout);
        List<String> list = getTime();

        List<String> hourList = getHour();
        List<String> minuteList = getMinute();

        WheelPicker timePickerType = findViewById(R.id.picker_time);
        timePickerType.setData(list);
        // Stores the constant rather than the shown label, so the result does not depend on the
        // display language.
        timePickerType.setOnItemSelectedListener((picker, data, position) -> time = getTimeValue(position));
        if (time == null) {
            time = getTimeValue(timePickerType.getCurrentItemPosition());
        } else {
            // Any value other than PM selects the first position, AM.
            timePickerType.setSelectedItemPosition(AlarmManageUtil.PM.equals(time) ? 1 : 0);
        }


        WheelPicker timePickerHour = findViewById(R.id.picker_hour);
        timePickerHour.setData(hourList);
        timePickerHour.setOnItemSelectedListener((picker, data, position) -> {
            hour = (String) data;
        });
        if (hour == null) {
            hour = hourList.get(timePickerHour.getCurrentItemPosition());
        } else {
            // indexOf gives -1 for a preset that is not in the list, such as "07" against the
            // entry "7".
            timePickerHour.setSelectedItemPosition(getPosition(hour, hourList));
        }

        WheelPicker timePickerMinute = findViewById(R.id.picker_minute);
        timePickerMinute.setData(minuteList);
        timePickerMinute.setOnItemSelectedListener((picker, data, position) -> {
            minute = (String) data;
        });
        if (minute == null) {
            minute = minuteList.get(timePickerMinute.getCurrentItemPosition());
        } else {
            timePickerMinute.setSelectedItemPosition(getPosition(minute, minuteList));
        }

        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            if (callBack != null) {
                // Integer.valueOf parses the strings; the hour stays within 0–11, and AM or PM
                // tells which half of the day it belongs to.
                callBack.selectTime(time, Integer.valueOf(hour), Integer.valueOf(minute));
            }
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private List<String> getMinute() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    private List<String> getHour() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Position 1 is the second wheel entry, the pm label added by getTime.
     */
    private String getTimeValue(int position) {
        return position == 1 ? AlarmManageUtil.PM : AlarmManageUtil.AM;
    }

    private List<String> getTime() {
        List<String> list = new ArrayList<>();
        list.add(getContext().getString(R.string.am));
        list.add(getContext().getString(R.string.pm));
        return list;
    }


    /**
     * Returns the index of the exact string, or -1 when it is absent.
     */
    private int getPosition(String time, List<String> data) {
        return data.indexOf(time);
    }

    public interface CallBack {
        void selectTime(String time, int hour, int minute);
    }


}
