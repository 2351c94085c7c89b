package com.lansanix.common.da;

import com.lansanix.squaredance.MData;

/**
 * Addresses the config code posts to.
 */
public class Const {
    public static String getApi() {
        return MData.getApiUrl("config");
    }
}
