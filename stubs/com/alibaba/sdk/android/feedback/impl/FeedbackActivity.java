/*
 * The plain feedback screen of the feedback SDK stand-in (see FeedbackAPI): the user writes a
 * message and submits it; with no feedback service here the screen thanks the user and closes.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.quaratro.lib.R;

public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        setTitle(R.string.feedback_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (FeedbackAPI.backIcon != 0) actionBar.setHomeAsUpIndicator(FeedbackAPI.backIcon);
        }
        EditText content = findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_submit).setOnClickListener(v -> {
            if (TextUtils.isEmpty(content.getText().toString().trim())) return;
            Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
