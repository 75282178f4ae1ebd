package com.garnodor.morefollower.liker;

import android.os.Bundle;

/**
 * What a custom tabs session reports on the main thread; each method does nothing unless
 * overridden.
 */
public class TabsCallback {

    public void onNavigationEvent(int navigationEvent, Bundle extras) {
    }

    public void onMessageChannelReady(Bundle extras) {
    }

    public void onExtraCallback(String relationName, Bundle extras) {
    }

    public void onPostMessage(String relationName, Bundle extras) {
    }
}
