// Stand-in for the Pangle (CSJ) ad SDK: holds the dislike callback of express ads.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    /** The stand-in has no dislike dialog: its close control calls onSelected directly. */
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
