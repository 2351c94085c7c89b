package com.lansanix.squaredance;

import android.app.Application;

import com.lansanix.common.da.DyStar;

import org.litepal.LitePal;

/**
 * Hands the app to DyStar, which loads the cached config, and readies the LitePal store.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DyStar.get().setApps(this);
        LitePal.initialize(this);
    }
}
