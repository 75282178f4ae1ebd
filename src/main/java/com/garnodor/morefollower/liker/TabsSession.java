package com.garnodor.morefollower.liker;

import android.content.ComponentName;

/**
 * An open custom tabs session: the service, the callback it was opened with and the browser.
 */
public class TabsSession {
    private final TabsService service;
    private final TabsCallbackApi.Stub callback;
    private final ComponentName componentName;

    TabsSession(TabsService service, TabsCallbackApi.Stub callback, ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }
}
