/*
 * Groups the ad network identifiers for native, interstitial and banner ads as public static
 * strings that any class can read or reassign.
 */
package com.garnodor.morefollower.liker;

public class AdIds {

    // Facebook
    public static String fbNativeAdId = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String fbInterstitialAdId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    // Admob
    public static String admobBannerAdId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
}
