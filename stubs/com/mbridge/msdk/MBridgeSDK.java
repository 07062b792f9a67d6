// Stand-in for the Mintegral ad SDK: records the app id and key that init receives.
package com.mbridge.msdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {

    private static final String APP_ID = "appId";
    private static final String APP_KEY = "appKey";

    // Most handlers get no context, so the init state is kept for the whole process.
    private static String appId;
    private static String appKey;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    /**
     * The context is ignored and nothing is contacted, unlike Mintegral, which starts its SDK with
     * it.
     */
    public void init(Map<String, String> map, Context context) {
        appId = map.get(APP_ID);
        appKey = map.get(APP_KEY);
    }

    /** True once init has recorded a non-empty app id and app key. */
    public static boolean isInitialized() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }
}
