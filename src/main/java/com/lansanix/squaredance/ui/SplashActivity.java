/*
 * DyStar.start checks the config and reports on its own thread, and the answer is moved to the UI
 * thread. With ads off, or when KpBean.loadKp throws, the activity goes straight on. With ads on,
 * it hands the splash container and itself, as the KpNextInter, to the splash ad.
 */
package com.lansanix.squaredance.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lansanix.common.da.DyStar;
import com.lansanix.common.da.KpInter;
import com.lansanix.common.da.KpNextInter;
import com.lansanix.common.da.csj.KpBean;
import com.lansanix.squaredance.MData;
import com.lansanix.squaredance.R;

/**
 * The launcher: refreshes the config, shows the splash ad when ads are on, then opens
 * MData.MY_SPLASH_NEXT_ACTIVITY once.
 */
public class SplashActivity extends AppCompatActivity implements KpNextInter {
    private boolean isGone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The callback comes on DyStar's own thread.
        DyStar.get().start(this, isAd -> runOnUiThread(() -> {
            if (!isAd) {
                goToMainActivity(0);
                return;
            }
            try {
                KpInter kp = new KpBean();
                kp.loadKp(this, findViewById(R.id.splash_container), this);
            } catch (Exception e) {
                goToMainActivity(0);
            }
        }));
    }

    @Override
    public void goToMainActivity(int code) {
        // Callers may reach this from any thread and more than once. Posting to the UI thread and
        // checking isGone there lets only the first call start the next screen.
        runOnUiThread(() -> {
            if (isGone) return;
            isGone = true;
            startActivity(new Intent(this, MData.MY_SPLASH_NEXT_ACTIVITY));
            finish();
        });
    }
}
