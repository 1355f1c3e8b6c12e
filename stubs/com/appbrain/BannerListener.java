/*
 * Stand-in for AppBrain's banner listener (AppBrain SDK, not served).
 */
package com.appbrain;

public interface BannerListener {
    void onClick();
    void onAdRequestDone(boolean filled);
}
