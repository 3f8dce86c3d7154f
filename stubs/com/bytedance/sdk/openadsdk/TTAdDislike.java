// Stand-in for the ByteDance CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which no registry serves. Loads no ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
