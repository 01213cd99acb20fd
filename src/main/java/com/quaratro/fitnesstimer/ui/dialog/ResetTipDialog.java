/*
 * Shows a reset confirmation: the OK button calls the registered callback's reset and the cancel
 * button its cancel, and each then dismisses the dialog. A callback is optional; with none set,
 * either button only dismisses.
 */
package com.quaratro.fitnesstimer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.quaratro.fitnesstimer.R;

public class ResetTipDialog extends Dialog {

    /**
     * Can be called before or after show, since the click listeners read the field only when
     * pressed.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private  CallBack callBack;
    public ResetTipDialog(@NonNull Context context) {
        super(context, R.style.TranDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_tip_layout);

        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.reset();
                }
                dismiss();
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.cancel();
                }
                dismiss();
            }
        });
    }

    /**
     * Receives the user's choice; exactly one method runs per button press, before the dialog is
     * dismissed.
     */
    public interface CallBack {
        void cancel();

        void reset();

    }
}
