/* Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which no registry here serves: only what the app calls. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
