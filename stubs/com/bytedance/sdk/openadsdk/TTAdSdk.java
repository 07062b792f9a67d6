// Stand-in for the Pangle (CSJ) ad SDK: init records the config and the application it was made in.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();
    private static TTAdConfig config;
    private static Context appContext;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig, final InitCallback callback) {
        config = adConfig;
        appContext = context.getApplicationContext();
        // The stub always reports success and never calls fail; the Pangle SDK calls fail when
        // init goes wrong.
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.success();
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    /** True when init was made in the same application as the given context. */
    static boolean isInitialisedFor(Context context) {
        return config != null && appContext != null && appContext == context.getApplicationContext();
    }
}
