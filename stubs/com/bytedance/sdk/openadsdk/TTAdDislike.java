package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (CSJ) ad SDK's TTAdDislike (not served by any registry): the dislike
 * dialog's callback.
 */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
