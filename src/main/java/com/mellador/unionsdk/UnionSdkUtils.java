/*
 * Holds SDK-wide state as a singleton: init keeps the config, builds a Handler on the main looper,
 * then passes the activity and listener to Utils before starting AdManager. getMainHandler and
 * getConfig return null until init has run.
 */
package com.mellador.unionsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mellador.unionsdk.ads.AdManager;
import com.mellador.unionsdk.listener.AdEventListener;
import com.mellador.unionsdk.model.UnionConfig;
import com.mellador.unionsdk.utils.Utils;

/**
 * The SDK's entry point: init(activity, config, listener) starts every ad network.
 */
public class UnionSdkUtils {
    private static final UnionSdkUtils instance = new UnionSdkUtils();

    private UnionConfig config;
    private Handler mainHandler;

    public static UnionSdkUtils getInstance() {
        return instance;
    }

    public void init(Activity activity, UnionConfig config, AdEventListener listener) {
        this.config = config;
        mainHandler = new Handler(Looper.getMainLooper());
        Utils.init(activity, listener);
        // This runs after the handler is created because each adapter's attach copies
        // getMainHandler into its own handler field.
        AdManager.getInstance().init(activity);
    }

    public UnionConfig getConfig() {
        return config;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
