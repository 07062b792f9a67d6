/*
 * Reads width and height in px from the context's resource display metrics and returns them as a
 * two-element array, width first.
 */
package com.mellador.unionsdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    /**
     * @return the screen's width and height in px
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
