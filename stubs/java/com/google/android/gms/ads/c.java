package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not available here): an ad request and its builder.
 */
public class c {
    public static class a {
        public c a() {
            return new c();
        }
    }
}
