package com.lansanix.common.da;

/**
 * Told by DyStar.start, on its own thread, whether ads are on once the config check is done.
 */
public interface InitCallBack {
    void initBack(boolean isAd);
}
