package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not available here): the ad listener.
 */
public abstract class a {
    public void a() {
    }

    public void a(int errorCode) {
    }
}
