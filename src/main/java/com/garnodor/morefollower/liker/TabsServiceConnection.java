package com.garnodor.morefollower.liker;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds a browser's custom tabs service and hands over a CustomTabsSession on it.
 */
public abstract class TabsServiceConnection implements ServiceConnection {

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        onCustomTabsServiceConnected(name, new CustomTabsSession(new TabsService(binder), name));
    }

    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsSession session);
}
