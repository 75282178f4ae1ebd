package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK (not available here): a banner view that never
 * shows an ad and never calls its listener.
 */
public class g extends View implements a {
    public g(Context context, String placementId, f size) {
        super(context);
    }

    public void setAdListener(d listener) {
    }

    public void a() {
    }
}
