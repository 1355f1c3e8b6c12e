/*
 * Stand-in for AppBrain's ad placement id (AppBrain SDK, not served).
 */
package com.appbrain;

public class AdId {

    public static final AdId DEFAULT = new AdId();
}
