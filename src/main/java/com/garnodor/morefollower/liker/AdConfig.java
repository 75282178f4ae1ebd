/*
 * Answers one yes-or-no question from the app's default shared preferences and
 * AppUtils.isPremiumUser; nothing is cached, so each call reads the current flags.
 */
package com.garnodor.morefollower.liker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Decides whether the banners load.
 */
public class AdConfig {

    /**
     * Ads are for a user who is not premium and has neither removed ads nor the special code.
     */
    public static boolean shouldShowAds(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both flags default to false when never stored, so a fresh install without premium status
        // gets true.
        return !AppUtils.isPremiumUser(context) && !prefs.getBoolean("remove.ads", false)
                && !prefs.getBoolean("special.code", false);
    }
}
