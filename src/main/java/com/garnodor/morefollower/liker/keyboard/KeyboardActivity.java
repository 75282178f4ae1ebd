/*
 * An activity that only shows the activity_keyboard layout when it is created; it holds no state
 * and handles no input itself.
 */
package com.garnodor.morefollower.liker.keyboard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garnodor.morefollower.liker.R;

public class KeyboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard);
    }
}
