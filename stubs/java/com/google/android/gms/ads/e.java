package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK (not available here): a banner view that never shows an
 * ad and never calls its listener.
 */
public class e extends View {
    public e(Context context) {
        super(context);
    }

    /**
     * The real AdView keeps size, unit ID and listener; these setters drop them.
     */
    public void setAdSize(d size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(a listener) {
    }

    public void a(c request) {
    }
}
