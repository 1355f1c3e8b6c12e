/*
 * Chooses between an AdMob and an AppBrain ad for each banner and interstitial request, by chance
 * and with AppBrain as the fallback. The banner goes to AppBrain 20% of the time; otherwise an
 * AdMob banner is loaded, and through this class's AdListener callbacks a load failure shows the
 * AppBrain banner instead. Interstitials use an AdMob ad cached by loadInterstitialAd, so without
 * that call only AppBrain's interstitial can appear.
 */
package org.zalnovio.wolfandsheep;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdsManager extends AdListener {

    public Activity mActivity;
    public final AdView mAdView;
    public final BaseAdsManager mBaseAdsManager;
    public InterstitialAd mInterstitialAd = null;

    public AdsManager(Activity aActivity) {
        mActivity = aActivity;
        MobileAds.initialize(mActivity);
        mBaseAdsManager = new BaseAdsManager(mActivity);
        mAdView = mActivity.findViewById(R.id.adMobView);
    }

    public void showAds() {
        if (Math.random() <= 0.2) {
            mBaseAdsManager.showAds();
        } else {
            // Runs on the UI thread, as Android requires for view changes.
            mActivity.runOnUiThread(() -> {
                mAdView.setVisibility(View.VISIBLE);
                mAdView.setAdListener(AdsManager.this);

                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            });
        }
    }

    public boolean isAdsVisible() {
        return mBaseAdsManager.isAdsVisible() || mAdView.getVisibility() == View.VISIBLE;
    }

    public boolean showInterstitialAd() {
        // With r = Math.random(), r ≤ 0.3 tries AppBrain first and goes on only if it reports
        // nothing shown, while r > 0.3 skips AppBrain and goes straight to the cached AdMob ad.
        if (Math.random() > 0.3 || !mBaseAdsManager.showInterstitialAd()) {
            // With no cached AdMob ad, the result is whatever AppBrain's interstitial returns.
            if (mInterstitialAd == null) return mBaseAdsManager.showInterstitialAd();
            mActivity.runOnUiThread(() -> mInterstitialAd.show(mActivity));
        }
        // Also true when the cached AdMob ad was handed to the UI thread, before it is actually
        // shown.
        return true;
    }

    public void loadInterstitialAd() {
        mActivity.runOnUiThread(() -> {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(mActivity, mActivity.getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Cached for showInterstitialAd; a failed load clears it so that method
                        // falls back to AppBrain.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
        });
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        mBaseAdsManager.showAds();
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }
}
