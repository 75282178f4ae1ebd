/*
 * Runs once per process and fills the preset tag groups before any screen needs them.
 */
package com.garnodor.morefollower.liker;

import android.app.Application;

/**
 * Loads the preset tag groups once the process starts, so that every screen and the input method
 * find them.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so screens can read TagGroup's
        // static arrays without calling init first.
        TagGroup.init(this);
    }
}
