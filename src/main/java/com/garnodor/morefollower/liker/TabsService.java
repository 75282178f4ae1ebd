package com.garnodor.morefollower.liker;

import android.os.IBinder;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsService;

/**
 * A browser's bound custom tabs service, reached through the support library's AIDL.
 */
public class TabsService {
    private final ICustomTabsService service;

    TabsService(IBinder binder) {
        service = ICustomTabsService.Stub.asInterface(binder);
    }

    boolean newSession(TabsCallbackApi.Stub callback) throws RemoteException {
        return service.newSession(callback);
    }

    boolean warmup(long flags) throws RemoteException {
        return service.warmup(flags);
    }
}
