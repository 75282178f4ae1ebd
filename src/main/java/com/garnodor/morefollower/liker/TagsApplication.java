/*
 * Application subclass that, after base setup, initializes the Google Mobile Ads SDK with an app
 * ID at startup.
 */
package com.garnodor.morefollower.liker;

import com.google.android.gms.ads.MobileAds;

public class TagsApplication extends BaseApplication {
    public static int count = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

}
