/*
 * Stand-in for AdMob's SDK entry point (play-services-ads, not served): there is no ad network to
 * set up here.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
