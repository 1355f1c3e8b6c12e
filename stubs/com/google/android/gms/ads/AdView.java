/*
 * Stand-in for AdMob's banner view (play-services-ads, not served). There is no ad network here:
 * loadAd reports onAdFailedToLoad on the main thread, so the caller's fallback runs, and the
 * view, which never holds an ad, wraps to nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdListener mAdListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(
                () -> mAdListener.onAdFailedToLoad(new LoadAdError("No ad network")));
    }
}
