// Stand-in for the Mintegral ad SDK: hands out the one MBridgeSDK.
package com.mbridge.msdk.out;

import android.text.TextUtils;

import com.mbridge.msdk.MBridgeSDK;

public class MBridgeSDKFactory {

    private static final MBridgeSDK SDK = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }

    /** Why a request for this unit fails, or null when it can fill. */
    static String requestError(String unitId) {
        if (!MBridgeSDK.isInitialized()) {
            return "SDK not initialised";
        }
        if (TextUtils.isEmpty(unitId)) {
            return "empty unit id";
        }
        return null;
    }
}
