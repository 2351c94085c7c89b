package com.lansanix.common.da.csj;

import android.content.Context;

import com.lansanix.common.da.AdInitInter;

/**
 * The ad SDK's init, created by name in DyStar.initAd.
 */
public class InitBean implements AdInitInter {
    @Override
    public void init(Context context) {
        TTAdManagerHolder.one().init(context);
    }
}
