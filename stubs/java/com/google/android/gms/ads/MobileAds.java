package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK (not available here): initialising does nothing.
 */
public class MobileAds {
    /**
     * Unlike the real SDK, which starts with the app ID, this initialize does nothing.
     */
    public static void initialize(Context context, String appId) {
    }
}
