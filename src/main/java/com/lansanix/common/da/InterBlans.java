package com.lansanix.common.da;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A banner ad shown in a container that the caller owns.
 */
public interface InterBlans {
    void loadAd(Activity mContext, ViewGroup adViewsContainer, String adcode, int displayWidth, int displayHight);

    void reload();

    void destroyed();

    boolean isShowAd();
}
