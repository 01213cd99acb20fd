/*
 * Shows a three-second on-screen countdown and then closes itself. onCreate starts a
 * CountDownTimer that writes the remaining whole seconds into tv_count on each tick and finishes
 * the activity when it ends. onDestroy cancels that same timer, so it relies on onCreate having
 * set the timer field.
 */
package com.quaratro.fitnesstimer.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.base.BaseActivity;

/**
 * The 3 s countdown the timer service shows before a plan starts.
 */
public class PrepareTranActivity extends BaseActivity {

    private CountDownTimer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepare_tran_activity);
        TextView count = findViewById(R.id.tv_count);
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 2990 ms left shows (2990 + 999) / 1000 = 3 and 1990
                // ms shows 2, so the display reads 3, 2, 1 and never drops to 0 early.
                count.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks, so finish is not called after the activity is already gone.
        timer.cancel();
    }
}
