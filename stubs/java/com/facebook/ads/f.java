package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not available here): a banner size.
 */
public class f {
    public static final f c = new f();
}
