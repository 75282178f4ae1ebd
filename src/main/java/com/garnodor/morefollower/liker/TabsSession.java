/*
 * Records what TabsClient.newSession opened: the service, the callback stub registered with it and
 * the browser component; only TabsClient creates instances.
 */
package com.garnodor.morefollower.liker;

import android.content.ComponentName;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

/**
 * An open custom tabs session: the service, the callback it was opened with and the browser.
 */
public class TabsSession {
    private final ICustomTabsService service;
    /**
     * The stub registered with the service in newSession, not the app's CustomTabsCallback.
     */
    private final ICustomTabsCallback callback;
    private final ComponentName componentName;

    TabsSession(ICustomTabsService service, ICustomTabsCallback callback, ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }
}
