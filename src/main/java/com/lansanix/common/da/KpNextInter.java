package com.lansanix.common.da;

/**
 * Told when the splash is over; code says why (see KpBean).
 */
public interface KpNextInter {
    void goToMainActivity(int code);
}
