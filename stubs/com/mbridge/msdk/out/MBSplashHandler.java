// Stand-in for the Mintegral ad SDK: a splash that shows a plain "Ad" placeholder for a fixed time.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MBSplashHandler {

    /** How long a splash shows before it is dismissed. */
    static final long SHOW_TIME_MS = 3000;
    /** The request type reported with the load answers. */
    static final int REQUEST_TYPE = 1;
    /** The dismiss type reported when the show time is over. */
    static final int DISMISS_TIME_OVER = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids = new MBridgeIds();
    private final String unitId;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;

    public MBSplashHandler(String placementId, String unitId) {
        this.unitId = unitId;
    }

    /** Accepted; the stand-in answers without waiting. */
    public void setLoadTimeOut(long timeOut) {
    }

    /** Accepted; the placeholder fills the container in any orientation. */
    public void setOrientation(int orientation) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    /** Loads and, on success, adds a new placeholder to the container; may be called again. */
    public void loadAndShow(final ViewGroup container) {
        final String error = MBridgeSDKFactory.requestError(unitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    loadListener.onLoadFailed(ids, error, REQUEST_TYPE);
                    return;
                }
                loadListener.onLoadSuccessed(ids, REQUEST_TYPE);
                TextView ad = MBBannerView.placeholder(container.getContext());
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showListener.onAdClicked(ids);
                    }
                });
                ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        startShow();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    private void startShow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showListener.onShowSuccessed(ids);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showListener.onDismiss(ids, DISMISS_TIME_OVER);
            }
        }, SHOW_TIME_MS);
    }
}
