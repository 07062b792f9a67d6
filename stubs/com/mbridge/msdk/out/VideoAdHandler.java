// Stand-in for the Mintegral ad SDK: the load and show logic the four video handlers share.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.mbbid.out.BidManager;

/**
 * A full-screen video ad has no view here: a load makes the handler ready, and a show of a ready
 * handler reports show, video complete and close, in that order. Every answer is posted to the
 * main looper. A handler answers the reward or the interstitial listener, whichever it was given.
 */
public abstract class VideoAdHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids = new MBridgeIds();
    private final String unitId;
    private RewardVideoListener rewardListener;
    private InterstitialVideoListener interstitialListener;
    private boolean ready;

    /**
     * The context and placement id are ignored in this stub, while the SDK's handlers use the
     * placement id to identify the ad.
     */
    protected VideoAdHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    /** Accepted; the stand-in plays no sound. */
    public void playVideoMute(int mute) {
    }

    protected void listen(RewardVideoListener listener) {
        rewardListener = listener;
    }

    protected void listen(InterstitialVideoListener listener) {
        interstitialListener = listener;
    }

    /** Loads the ad; a bid handler loads only with the token BidManager made for its unit. */
    protected void request(boolean fromBid, String token) {
        String error = MBridgeSDKFactory.requestError(unitId);
        if (error == null && fromBid && !BidManager.makeToken(unitId).equals(token)) {
            error = "bid token does not match the unit id";
        }
        final String message = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (message != null) {
                    loadFailed(message);
                } else {
                    ready = true;
                    loaded();
                }
            }
        });
    }

    protected boolean ready() {
        return ready;
    }

    /** Shows the loaded ad once; the handler is then no longer ready. */
    protected void present() {
        final boolean shown = ready;
        ready = false;
        // Show, complete and close all arrive together in one posted task, while the SDK reports
        // them as the video plays and the user dismisses the ad.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    played();
                } else {
                    showFailed("no ad is ready to show");
                }
            }
        });
    }

    private void loaded() {
        if (rewardListener != null) {
            rewardListener.onLoadSuccess(ids);
            rewardListener.onVideoLoadSuccess(ids);
        } else if (interstitialListener != null) {
            interstitialListener.onLoadSuccess(ids);
            interstitialListener.onVideoLoadSuccess(ids);
        }
    }

    private void loadFailed(String message) {
        if (rewardListener != null) {
            rewardListener.onVideoLoadFail(ids, message);
        } else if (interstitialListener != null) {
            interstitialListener.onVideoLoadFail(ids, message);
        }
    }

    private void played() {
        if (rewardListener != null) {
            rewardListener.onAdShow(ids);
            rewardListener.onVideoComplete(ids);
            rewardListener.onAdClose(ids, new RewardInfo());
        } else if (interstitialListener != null) {
            interstitialListener.onAdShow(ids);
            interstitialListener.onVideoComplete(ids);
            interstitialListener.onAdClose(ids, new RewardInfo());
        }
    }

    private void showFailed(String message) {
        if (rewardListener != null) {
            rewardListener.onShowFail(ids, message);
        } else if (interstitialListener != null) {
            interstitialListener.onShowFail(ids, message);
        }
    }
}
