package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not available here): the ad listener.
 */
public interface d {
    void a(a ad);
    void a(a ad, c adError);
    void b(a ad);
    void c(a ad);
}
