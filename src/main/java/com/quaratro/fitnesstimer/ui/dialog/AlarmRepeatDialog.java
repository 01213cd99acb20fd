/*
 * Shows a list of weekdays that the user toggles for an alarm's repeat days and hands the result
 * to CallBack on OK. selectWeek holds one 0 or 1 flag per row; each tap flips the flag at that
 * position and passes the list back to AlarmWeekListAdapter to redraw.
 */
package com.quaratro.fitnesstimer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.ui.adapter.AlarmWeekListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlarmRepeatDialog extends Dialog {
    private List<Integer> selectWeek = new ArrayList<>();
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    AlarmRepeatDialog(@NonNull Context context) {
        super(context, R.style.TranDialogStyle);
    }


    /**
     * Stores the given list itself, so taps change the caller's list directly; it needs an entry
     * at every position that can be tapped.
     */
    public void setSelectWeek(List<Integer> selectWeek) {
        this.selectWeek = selectWeek;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_repeat_layout);
        ListView listView = findViewById(R.id.list_view);
        AlarmWeekListAdapter alarmWeekListAdapter = new AlarmWeekListAdapter(getContext());
        alarmWeekListAdapter.setSelectWeek(selectWeek);
        listView.setAdapter(alarmWeekListAdapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Flips 0 to 1 and any other value to 0.
            selectWeek.set(position, selectWeek.get(position) == 0 ? 1 : 0);
            alarmWeekListAdapter.setSelectWeek(selectWeek);
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // Passes the same list object that the taps changed.
                    callBack.selectRepeat(selectWeek);
                }
                dismiss();
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    public interface CallBack {
        void selectRepeat(List<Integer> selectWeek);
    }
}
