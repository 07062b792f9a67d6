/*
 * Singleton holding the splash ad, its view, the window decor view and a support flag; bindSplash
 * fills the three references, and reset clears all four. startClickEyeAnimation works only on the
 * views passed to it, not on the bound ones. It scales the splash view to 0.3 over 300 ms and
 * notifies the callback at the start and at the end.
 */
package com.mellador.unionsdk.utils;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Splash click-eye: once the splash ends, its view shrinks into a small window at the corner.
 */
public class ClickEyeHelper {
    private static final ClickEyeHelper instance = new ClickEyeHelper();
    private static final int ANIMATION_MS = 300;
    /**
     * The small window is this share of the splash view's size.
     */
    private static final float WINDOW_SCALE = 0.3f;

    private TTSplashAd splashAd;
    private View splashView;
    private View decorView;
    private boolean supportClickEye;

    public static ClickEyeHelper getInstance() {
        return instance;
    }

    public void bindSplash(TTSplashAd splashAd, View splashView, View decorView) {
        this.splashAd = splashAd;
        this.splashView = splashView;
        this.decorView = decorView;
    }

    public void setSupportClickEye(boolean supportClickEye) {
        this.supportClickEye = supportClickEye;
    }

    public void reset() {
        splashAd = null;
        splashView = null;
        decorView = null;
        supportClickEye = false;
    }

    /**
     * Shrinks the splash view towards its bottom-right corner.
     */
    public void startClickEyeAnimation(View splashView, ViewGroup decorView, ViewGroup container, final ClickEyeCallback callback) {
        // The pivot sits at the bottom-right corner so the scale pulls the view into that corner;
        // before layout, width and height are 0, which would pin the pivot to the top-left.
        splashView.setPivotX(splashView.getWidth());
        splashView.setPivotY(splashView.getHeight());
        // The start is reported before the animation begins, passing its duration in ms.
        callback.onAnimationStart(ANIMATION_MS);
        splashView.animate().scaleX(WINDOW_SCALE).scaleY(WINDOW_SCALE).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The end action runs only when the scale completes; a cancelled animation never
                // calls onAnimationEnd.
                callback.onAnimationEnd();
            }
        }).start();
    }

    public interface ClickEyeCallback {
        void onAnimationStart(int durationMs);

        void onAnimationEnd();
    }
}
