/*
 * Stand-in for AppBrain's banner (AppBrain SDK, not served): a plain view that shows its layout's
 * background when made visible, as there is no ad network here.
 */
package com.appbrain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AppBrainBanner extends View {

    public BannerListener mBannerListener;

    public AppBrainBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerListener(BannerListener listener) {
        mBannerListener = listener;
    }
}
