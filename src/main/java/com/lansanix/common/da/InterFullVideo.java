package com.lansanix.common.da;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * A full-screen video ad that hands its outcome to the caller's AsyncTask.
 */
public interface InterFullVideo {
    void setActivity(Activity ac, AsyncTask task, Object... obj);

    void loadAd();
}
