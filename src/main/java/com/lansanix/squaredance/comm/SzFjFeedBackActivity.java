/*
 * The send button trims the text and refuses a blank one with a toast. Otherwise it posts the text
 * as the "content" form field to the feedback path under BASE_HOST, then toasts success or
 * failure.
 */
package com.lansanix.squaredance.comm;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lansanix.common.get.HsGets;
import com.lansanix.squaredance.MData;
import com.lansanix.squaredance.R;

/**
 * Sends the user's feedback to the API server and tells the result.
 */
public class SzFjFeedBackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        EditText text = findViewById(R.id.fj_text);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.fj_send).setOnClickListener(v -> {
            // Trimming makes input of only spaces count as empty, so "  " is never posted.
            String content = text.getText().toString().trim();
            if (content.isEmpty()) {
                Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // post delivers the decoded reply as byte[], and an error as a JSONObject.
            HsGets.get(this).post(MData.BASE_HOST + "feedback", data -> {
                boolean ok = data instanceof byte[];
                Toast.makeText(this, ok ? R.string.feedback_ok : R.string.feedback_fail, Toast.LENGTH_SHORT).show();
                // On failure the text stays, so the user can send it again.
                if (ok) text.setText("");
            }, "content", content);
        });
    }
}
