/*
 * Stand-in for AdMob's interstitial ad (play-services-ads, not served). There is no ad network
 * here: load reports onAdFailedToLoad on the main thread, so no ad is ever handed out to show.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onAdFailedToLoad(new LoadAdError("No ad network")));
    }

    public abstract void show(Activity activity);
}
