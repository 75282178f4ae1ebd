/*
 * Holds the start address as a mutable static field, and tests build URLs from it.
 */
package com.garnodor.morefollower.liker;

/**
 * The home site, whose links the in-app WebView keeps.
 */
public class WebConfig {

    public static String homeUrl = "https://www.instagram.com";
}
