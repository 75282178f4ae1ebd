package com.garnodor.morefollower.liker;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Reads a colour resource on every API level, through the support library.
 */
public class ColorCompat {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
