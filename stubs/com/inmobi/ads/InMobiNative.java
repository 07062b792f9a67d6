// Stand-in for the InMobi ad SDK: a native ad that fills when the SDK is initialised and shows a placeholder view.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;

public class InMobiNative {
    // Deep orange placeholder with white text.
    private static final int AD_COLOR = Color.parseColor("#BF360C");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final NativeAdEventListener listener;
    private boolean ready;
    private boolean impressed;
    private boolean dismissed;

    /**
     * The placement id is ignored, unlike InMobi, which requests an ad for that placement; here
     * every load fills once the SDK is initialised.
     */
    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        if (!InMobiSdk.isInitialized(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus(
                            InMobiAdRequestStatus.StatusCode.NOT_INITIALISED,
                            "InMobiSdk is not initialised with an account id in this application"));
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdLoadSucceeded(InMobiNative.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    // The ad is on screen while this view is in a window: attaching is its impression, detaching
    // after that its dismissal.
    public View getPrimaryViewOfWidthAndHeight(Context context, View convertView, ViewGroup parent,
            int width, int height) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(AD_COLOR);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(InMobiNative.this);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (impressed) {
                    return;
                }
                impressed = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdImpressed(InMobiNative.this);
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (!impressed || dismissed) {
                    return;
                }
                dismissed = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdFullScreenDismissed(InMobiNative.this);
                    }
                });
            }
        });
        return view;
    }
}
