// Stand-in for the Pangle (CSJ) ad SDK: a splash ad, a placeholder view with "Skip" shown for 3 s.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class TTSplashAd {
    /** How long the splash shows from its first attach, in ms. */
    static final long SHOW_TIME_MS = 3000;

    private final FrameLayout view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private ISplashClickEyeListener clickEyeListener;
    /** Set once the show time is over or the splash was skipped. */
    private boolean ended;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            ended = true;
            if (clickEyeListener != null && clickEyeListener.isSupportSplashClickEye(true)) {
                clickEyeListener.onSplashClickEyeAnimationStart();
            } else if (listener != null) {
                listener.onAdTimeOver();
            }
        }
    };

    TTSplashAd(Context context) {
        view = StandIn.adView(context);
        StandIn.addControl(view, "Skip").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ended) {
                    return;
                }
                ended = true;
                handler.removeCallbacks(timeOver);
                if (listener != null) {
                    listener.onAdSkip();
                }
            }
        });
        StandIn.onFirstAttach(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, StandIn.INTERACTION_TYPE);
                }
                handler.postDelayed(timeOver, SHOW_TIME_MS);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(view, StandIn.INTERACTION_TYPE);
                }
            }
        });
    }

    /** The same placeholder view on every call. */
    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setSplashClickEyeListener(ISplashClickEyeListener listener) {
        clickEyeListener = listener;
    }

    public void splashClickEyeAnimationFinish() {
        if (clickEyeListener != null) {
            clickEyeListener.onSplashClickEyeAnimationFinish();
        }
    }

    /** Always StandIn.INTERACTION_TYPE (2): never 4, the stand-in serves no download ads. */
    public int getInteractionType() {
        return StandIn.INTERACTION_TYPE;
    }

    /** Accepted and ignored: the stand-in downloads nothing. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }
}
