package com.lansanix.common.util;

import android.util.Log;

/**
 * The debug log that every class writes to.
 */
public class MyLog {
    private static final String TAG = "MyLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
