// Stand-in for the Mintegral ad SDK: an interstitial video loaded with load() (logic in VideoAdHandler).
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.VideoAdHandler;

public class MBInterstitialVideoHandler extends VideoAdHandler {

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        listen(listener);
    }

    public void load() {
        request(false, null);
    }

    public boolean isReady() {
        return ready();
    }

    public void show() {
        present();
    }
}
