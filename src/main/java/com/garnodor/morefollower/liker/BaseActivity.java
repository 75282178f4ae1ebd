/*
 * Keeps the settings, theme and background logic shared by the app's activities. onCreate applies
 * the theme before super.onCreate, then fetches the default SharedPreferences and loads the unlock
 * flags from them; onResume reloads the flags and reapplies the theme, so changes made elsewhere
 * take effect on return. applyBg is left to subclasses and must be called after their layout is
 * set, since it looks up the background view.
 */
package com.garnodor.morefollower.liker;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class BaseActivity extends AppCompatActivity {


    /**
     * Unlock flags, written only by loadSettings from the saved preferences; all start false.
     */
    protected boolean removeAds = false;
    public boolean premium = false;
    protected boolean specialCode = false;
    protected boolean keyboardFavs = false;
    protected boolean unlimitedCustom = false;

    /**
     * Null until onCreate assigns it, so loadSettings must not run before that.
     */
    protected SharedPreferences prefs;

    /**
     * When special.code is set, all four flags become true and their own keys are not read.
     * Otherwise each flag mirrors its key.
     */
    protected void loadSettings() {
        specialCode = prefs.getBoolean("special.code", false);
        // the special code unlocks every feature
        if (specialCode) {
            premium = true;
            unlimitedCustom = true;
            keyboardFavs = true;
            removeAds = true;
        } else {
            removeAds = prefs.getBoolean("remove.ads", false);
            keyboardFavs = prefs.getBoolean("keyboard.favs", false);
            unlimitedCustom = prefs.getBoolean("unlimited.custom", false);
            // Either stored key is enough to count as premium.
            premium = prefs.getBoolean("premium", false) || prefs.getBoolean(AppUtils.upgradedKey, false);
        }
    }

    /**
     * Maps the saved "bg" index to a drawable name and shows it in R.id.bgImg, which must exist in
     * the current layout.
     */
    protected void applyBg() {
        ImageView bgImage = (ImageView) findViewById(R.id.bgImg);
        String bgName = "flowers";
        int bgResource = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("bg", 0);
        switch (bgResource) {
            // default sits before case 0 and falls through to it, so an unknown index such as 11
            // or -1 shows "flowers", as does a missing key.
            default:
            case 0:
                bgName = "flowers";
                break;
            case 1:
                bgName = "cat_1";
                break;
            case 2:
                bgName = "cat_2";
                break;
            case 3:
                bgName = "cat_3";
                break;
            case 4:
                bgName = "universe";
                break;
            case 5:
                bgName = "deer";
                break;
            case 6:
                bgName = "halloween";
                break;
            case 7:
                bgName = "xmas_decor";
                break;
            case 8:
                bgName = "xmas_toy";
                break;
            case 9:
                bgName = "xmas_cookies_1";
                break;
            case 10:
                bgName = "xmas_cookies_2";
                break;
        }

        // Resolves the drawable by name in this package at runtime rather than through a compiled
        // R constant.
        bgImage.setImageResource(getResources().getIdentifier(bgName, "drawable", this.getPackageName()));

    }

    /**
     * Picks a style from the saved "color" name, "blue" when unset. The bar colors start as the
     * pink ones and are replaced only in the blue and black branches.
     */
    protected void applyTheme2() {

        String colorName = "blue";
        colorName = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("color", colorName);

        int navcolor = ContextCompat.getColor(this, R.color.pink_bg);
        int statcolor = ContextCompat.getColor(this,R.color.pink_dark);

        switch (colorName) {
            case "pink":
                setTheme(R.style.AppTheme);
                break;
            case "blue":
                setTheme(R.style.AppThemeBlue);
                navcolor = ContextCompat.getColor(this,R.color.bg_medium_blue);
                statcolor = ContextCompat.getColor(this,R.color.bg_dark_blue);
                break;
            case "black":
                setTheme(R.style.AppThemeBlack);
                navcolor = ContextCompat.getColor(this,R.color.bg_medium_black);
                statcolor = ContextCompat.getColor(this,R.color.bg_dark_black);
                break;
            default:
                setTheme(R.style.AppThemeBlue);
                break;
        }

        // Window bar colors can only be set from Lollipop on; older devices keep the theme's
        // defaults.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(navcolor);
            getWindow().setStatusBarColor(statcolor);
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the subclass inflates its views.
        if (!this.getClass().equals(SplashActivity.class)) applyTheme2();
        // prefs is assigned after super.onCreate and before loadSettings, which reads it.
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up purchases or codes saved while another activity was in front.
        loadSettings();
        // SplashActivity is excluded from theming. Every other subclass reapplies the theme on
        // each resume, so a changed color shows in its bars and in what it inflates from then on.
        if (!this.getClass().equals(SplashActivity.class)) applyTheme2();
    }
}
