/*
 * Shows an AppBrain banner and interstitial for AdsManager, which uses them as its fallback
 * network.
 */
package org.zalnovio.wolfandsheep;

import android.app.Activity;
import android.view.View;

import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;
import com.appbrain.InterstitialBuilder;

public class BaseAdsManager implements BannerListener {
    public Activity mActivity;
    public final AppBrainBanner mAppBrainBanner;

    public BaseAdsManager(Activity aActivity) {
        mActivity = aActivity;
        mAppBrainBanner = mActivity.findViewById(R.id.adView);
    }

    public void showAds() {
        mAppBrainBanner.setVisibility(View.VISIBLE);
        mAppBrainBanner.setBannerListener(BaseAdsManager.this);
    }

    public boolean isAdsVisible() {
        return mAppBrainBanner.getVisibility() == View.VISIBLE;
    }


    /**
     * The banner callbacks are no-ops; the class only needs to be a BannerListener.
     */
    @Override public void onClick() {}
    @Override public void onAdRequestDone(boolean b) {}

    public boolean showInterstitialAd() {
        // Returns whether AppBrain showed an interstitial; AdsManager takes false as the cue to
        // try AdMob.
        return InterstitialBuilder.create().setAdId(AdId.DEFAULT).show(mActivity);
    }
}
