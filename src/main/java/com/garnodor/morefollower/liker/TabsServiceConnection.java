/*
 * Turns the raw binder of a bound custom tabs service into a TabsClient and hands it to
 * onCustomTabsServiceConnected; onServiceDisconnected is left to subclasses.
 */
package com.garnodor.morefollower.liker;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsService;

/**
 * Binds a browser's custom tabs service and hands over a TabsClient on it.
 */
public abstract class TabsServiceConnection implements ServiceConnection {

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // final, so subclasses always get the wrapped client; it carries the component name of
        // this connection.
        onCustomTabsServiceConnected(name, new TabsClient(ICustomTabsService.Stub.asInterface(binder), name));
    }

    public abstract void onCustomTabsServiceConnected(ComponentName name, TabsClient client);
}
