package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not available here): an ad.
 */
public interface a {
}
