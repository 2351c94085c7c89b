package com.lansanix.common.da;

import android.content.Context;

/**
 * Initialises an ad SDK; DyStar.initAd creates the implementation by class name.
 */
public interface AdInitInter {
    void init(Context context);
}
