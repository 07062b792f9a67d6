/*
 * Static holder for the activity and app listener given to UnionSdkUtils.init. dispatchEvent
 * delivers events through the main handler that UnionSdkUtils created.
 */
package com.mellador.unionsdk.utils;

import android.app.Activity;
import android.content.Context;

import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.listener.AdEventListener;

public class Utils {
    private static Activity activity;
    private static AdEventListener eventListener;

    public static void init(Activity activity, AdEventListener listener) {
        Utils.activity = activity;
        eventListener = listener;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Context getContext() {
        // init must have run first, because activity is null before then.
        return activity.getApplicationContext();
    }

    /**
     * Delivers the event to the app's listener on the main thread.
     */
    public static void dispatchEvent(final AdEvent event) {
        // The listener is captured at dispatch, so an init between dispatch and delivery does not
        // redirect an event that is already posted.
        final AdEventListener listener = eventListener;
        // Posting always defers delivery, even from the main thread, so the listener runs after
        // the current task.
        UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onAdEvent(event);
            }
        });
    }
}
