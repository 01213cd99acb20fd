/*
 * Lets the user type a time or a cycle count on a NumberKeyboard, showing the digits as they are
 * entered and returning the displayed text to CallBack on OK. Digits are kept newest-first in
 * strings, and showTime rebuilds the display from that list after every key press or delete.
 * setType must be called before the dialog is created, since onCreate and the listeners branch on
 * it.
 */
package com.quaratro.fitnesstimer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.ui.view.NumberKeyboard;

import java.util.LinkedList;

public class ActionTimeDialog extends Dialog {
    public static final int TYPE_EDIT_PREPARE_TIME = 0x01;
    public static final int TYPE_EDIT_WORKOUT_TIME = 0x02;
    public static final int TYPE_EDIT_REST_TIME = 0x03;
    public static final int TYPE_EDIT_CYCLE_TIME = 0x04;
    private TextView editText;
    private int type;
    /**
     * Typed digits with the newest at index 0; holds at most 2 for cycles and 4 for times.
     */
    private LinkedList<String> strings = new LinkedList<>();
    private CallBack callBack;

    public ActionTimeDialog(@NonNull Context context) {
        super(context, R.style.ActionIconDialogStyle);
    }

    public void setType(int type) {
        this.type = type;
    }


    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_time_layout);
        editText = findViewById(R.id.edit_time);
        if (type == TYPE_EDIT_CYCLE_TIME) {
            editText.setText("0");
        } else {
            editText.setText("00:00");
        }
        NumberKeyboard numberKeyboard = findViewById(R.id.numberKeyboard);
        numberKeyboard.setListener(number -> {
            if (type == TYPE_EDIT_CYCLE_TIME) {
                if (strings.size() >= 2) {
                    return;
                }
            } else {
                if (strings.size() >= 4) {
                    return;
                }
            }

            // Adding at the front lets delete remove index 0 to drop the last digit typed.
            strings.add(0, String.valueOf(number));
            showTime();
        });

        findViewById(R.id.edit_remove).setOnClickListener(v -> {
            if (strings.size() == 0) {
                return;
            }
            strings.remove(0);
            showTime();

        });
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dismiss();
            if (callBack != null) {
                // Sends the text currently shown, such as "00:00" if nothing was typed, or an
                // empty string for a cycle count after all its digits were deleted.
                callBack.setTime(editText.getText().toString());
            }

        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();

        });


    }

    private void showTime() {

        StringBuilder stringBuilder = new StringBuilder();
        if (type == TYPE_EDIT_CYCLE_TIME) {
            for (int i = strings.size() - 1; i >= 0; i--) {
                stringBuilder.append(strings.get(i));
            }
            editText.setText(stringBuilder.toString());
        } else {
            // Example: keys 1, 2, 3 give strings [3, 2, 1]; reversing yields "123", one leading
            // zero makes "0123", and the colon at index 2 gives "01:23".
            for (int i = strings.size() - 1; i >= 0; i--) {
                stringBuilder.append(strings.get(i));
            }
            for (int i = 0; i < 4 - strings.size(); i++) {
                stringBuilder.insert(0, "0");
            }
            stringBuilder.insert(2, ":");
            editText.setText(stringBuilder.toString());
        }
    }


    public interface CallBack {
        void setTime(String time);
    }
}
