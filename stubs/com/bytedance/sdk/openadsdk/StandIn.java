// Stand-in for the Pangle (CSJ) ad SDK: shared helpers (main-looper posting, placeholder views, codes).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

final class StandIn {
    /** Error: TTAdSdk was not initialised for the request's application. */
    static final int ERROR_NOT_INITIALISED = 1;
    /** Error: the slot's code id is empty. */
    static final int ERROR_NO_CODE_ID = 2;
    /** Render error: the slot's express width is not positive. */
    static final int ERROR_RENDER = 3;
    /**
     * The interaction type of every stand-in ad: 2, an ad that is only clicked. It is never 4 (a
     * download ad), since the stand-in serves no downloads.
     */
    static final int INTERACTION_TYPE = 2;

    private static final int AD_COLOUR = 0xFF2F6FD0;      // mid blue: the ad itself
    private static final int CONTROL_COLOUR = 0xFF202020; // near black: Skip / Close
    private static final int TEXT_COLOUR = 0xFFFFFFFF;    // white on both

    /** The listeners' shared error callback, so one check can refuse any request. */
    interface ErrorListener {
        void onError(int code, String message);
    }

    private StandIn() {
    }

    static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /** A solid blue placeholder with the word "Ad" in its centre. */
    static FrameLayout adView(Context context) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(AD_COLOUR);
        TextView word = new TextView(context);
        word.setText("Ad");
        word.setTextColor(TEXT_COLOUR);
        word.setTextSize(20);
        view.addView(word, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    /** Adds a small dark control with the given word at the top-right corner of an ad view. */
    static View addControl(FrameLayout adView, String word) {
        TextView control = new TextView(adView.getContext());
        control.setText(word);
        control.setTextColor(TEXT_COLOUR);
        control.setTextSize(14);
        control.setBackgroundColor(CONTROL_COLOUR);
        int pad = (int) (6 * adView.getResources().getDisplayMetrics().density + 0.5f);
        control.setPadding(pad, pad, pad, pad);
        adView.addView(control, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return control;
    }

    /** Posts the action once, the first time the view is attached to a window. */
    static void onFirstAttach(View view, final Runnable action) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(action);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
