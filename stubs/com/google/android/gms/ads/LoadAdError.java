/*
 * Stand-in for AdMob's load error (play-services-ads, not served): why no ad was loaded.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    public final String mMessage;

    public LoadAdError(String message) {
        mMessage = message;
    }
}
