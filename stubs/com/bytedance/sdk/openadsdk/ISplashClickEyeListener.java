// Stand-in for the Pangle (CSJ) ad SDK: the splash click-eye listener, asked when a splash ends.
package com.bytedance.sdk.openadsdk;

public interface ISplashClickEyeListener {
    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();

    boolean isSupportSplashClickEye(boolean isSupportClickEye);
}
