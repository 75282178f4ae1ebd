package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not available here): a banner size.
 */
public class d {
    public static final d g = new d();
}
