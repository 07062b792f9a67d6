// Stand-in for the Mintegral ad SDK: a banner that shows a plain green "Ad" placeholder.
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MBBannerView extends FrameLayout {

    /** Mintegral's placeholder colour, with white text on it. */
    static final int AD_COLOUR = 0xFF1B873F;
    private static final int CLOSE_COLOUR = 0xFF212121;
    private static final int CLOSE_PRESSED_COLOUR = 0xFF757575;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids = new MBridgeIds();
    private String unitId;
    private boolean allowClose;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean impressed;

    public MBBannerView(Context context) {
        super(context);
    }

    /** The plain placeholder of an ad: a solid green area with the word "Ad". */
    static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(AD_COLOUR);
        return view;
    }

    /**
     * The size and placement id are ignored, unlike Mintegral, which requests a creative of that
     * banner size; the placeholder just fills this view.
     */
    public void init(BannerSize size, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        allowClose = allow;
    }

    /** Accepted; the stand-in does not refresh. */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String error = MBridgeSDKFactory.requestError(unitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A released view has no listener and loads nothing.
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onLoadFailed(ids, error);
                    return;
                }
                showContent();
                loaded = true;
                impressed = false;
                listener.onLoadSuccessed(ids);
                logImpression();
            }
        });
    }

    public void release() {
        removeAllViews();
        listener = null;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    private void showContent() {
        removeAllViews();
        TextView ad = placeholder(getContext());
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ids);
                }
            }
        });
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (allowClose) {
            TextView close = new TextView(getContext());
            close.setText("Close");
            close.setTextColor(Color.WHITE);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(CLOSE_PRESSED_COLOUR));
            background.addState(new int[0], new ColorDrawable(CLOSE_COLOUR));
            close.setBackground(background);
            int padding = Math.round(4 * getResources().getDisplayMetrics().density);
            close.setPadding(padding, padding, padding, padding);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCloseBanner(ids);
                    }
                }
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    /** Posts the impression once per load, when the view is both loaded and attached. */
    private void logImpression() {
        if (!loaded || impressed || !isAttachedToWindow()) {
            return;
        }
        impressed = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogImpression(ids);
                }
            }
        });
    }
}
