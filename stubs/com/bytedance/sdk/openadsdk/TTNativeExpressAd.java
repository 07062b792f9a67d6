// Stand-in for the Pangle (CSJ) ad SDK: a banner/feed express ad, a placeholder view of the slot's size.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TTNativeExpressAd {
    private final AdSlot slot;
    private final FrameLayout view;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = StandIn.adView(context);
        StandIn.onFirstAttach(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, StandIn.INTERACTION_TYPE);
                }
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

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Posts onRenderSuccess with the slot's express size in dp, or onRenderFail without a width. */
    public void render() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (slot.expressWidth > 0) {
                    listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                } else {
                    listener.onRenderFail(view, "express width is not positive", StandIn.ERROR_RENDER);
                }
            }
        });
    }

    /** The first call adds a "Close" control to the view; its click reports a dislike. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        if (dislikeCallback == null) {
            StandIn.addControl(view, "Close").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dislikeCallback != null) {
                        dislikeCallback.onSelected(0, "Not interested", false);
                    }
                }
            });
        }
        dislikeCallback = callback;
    }

    /** Always StandIn.INTERACTION_TYPE (2): never 4, the stand-in serves no download ads. */
    public int getInteractionType() {
        return StandIn.INTERACTION_TYPE;
    }

    /** Accepted and ignored: one placeholder has nothing to rotate. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    /** Accepted and ignored: the stand-in downloads nothing. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    /** Removes the view from its parent and drops the listeners. */
    public void destroy() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        listener = null;
        dislikeCallback = null;
    }
}
