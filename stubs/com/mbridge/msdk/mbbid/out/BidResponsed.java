// Stand-in for the Mintegral ad SDK: a won bid, with its price and its token.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {

    private final String price;
    private final String bidToken;

    BidResponsed(String price, String bidToken) {
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    /** There is no bidding server to notify here, so this does nothing. */
    public void sendWinNotice(Context context) {
    }
}
