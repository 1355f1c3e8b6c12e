/*
 * Stand-in for AppBrain's interstitial builder (AppBrain SDK, not served). There is no ad network
 * here, so show never shows an ad and returns false.
 */
package com.appbrain;

import android.content.Context;

public class InterstitialBuilder {

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public boolean show(Context context) {
        return false;
    }
}
