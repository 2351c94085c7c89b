/*
 * Shows one of two fixed texts from string resources, picking both the title and the body from the
 * "tostr" extra; back just finishes.
 */
package com.lansanix.squaredance.comm;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansanix.squaredance.R;

/**
 * Shows the user agreement ("tostr" = "fwxy") or the privacy policy (any other value).
 */
public class SzFjYsZcActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_zc);
        // Comparing from the literal's side makes a missing extra, which comes as null, select the
        // privacy policy instead of throwing.
        boolean isFwxy = "fwxy".equals(getIntent().getStringExtra("tostr"));
        ((TextView) findViewById(R.id.title)).setText(isFwxy ? R.string.fwxy_title : R.string.ysxy_title);
        ((TextView) findViewById(R.id.fj_text)).setText(isFwxy ? R.string.fwxy_text : R.string.ysxy_text);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
