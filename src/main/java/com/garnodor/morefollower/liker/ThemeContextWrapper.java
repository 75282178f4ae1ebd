package com.garnodor.morefollower.liker;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * A context that gives its views the given theme.
 */
public class ThemeContextWrapper extends ContextThemeWrapper {

    public ThemeContextWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
