package com.lansanix.common.da;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A splash ad shown in the splash screen's container.
 */
public interface KpInter {
    void loadKp(Activity activity, ViewGroup splashContainer, KpNextInter kpNextInter) throws Exception;
}
