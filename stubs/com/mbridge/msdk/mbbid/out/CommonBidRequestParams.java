// Stand-in for the Mintegral ad SDK: holds the placement and unit a bid is for.
package com.mbridge.msdk.mbbid.out;

public class CommonBidRequestParams {

    final String placementId;
    final String unitId;

    public CommonBidRequestParams(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
