// Stand-in for the Mintegral ad SDK: an interstitial video loaded with a bid token (logic in VideoAdHandler).
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.VideoAdHandler;

public class MBBidInterstitialVideoHandler extends VideoAdHandler {

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        listen(listener);
    }

    public void loadFromBid(String token) {
        request(true, token);
    }

    public boolean isBidReady() {
        return ready();
    }

    public void showFromBid() {
        present();
    }
}
