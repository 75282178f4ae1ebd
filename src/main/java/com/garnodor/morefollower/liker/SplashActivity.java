/*
 * Shows its layout for 1.5 seconds, then starts MainActivity and finishes itself.
 */
package com.garnodor.morefollower.liker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows its layout for a moment, then opens the main screen and closes.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // A Handler made without a looper binds to the thread running onCreate, the main thread,
        // so the Runnable runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // finish takes the splash off the back stack, so Back from the main screen doesn't
                // return to it.
                finish();
            }
        }, 1500);
    }
}
