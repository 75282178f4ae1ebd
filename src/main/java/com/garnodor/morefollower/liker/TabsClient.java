/*
 * Wraps a connection to a browser's custom tabs service. bindCustomTabsService starts the bind,
 * the connection builds a TabsClient from the binder, and newSession registers a callback stub
 * with the service and returns a TabsSession holding that same stub. Every remote call here turns
 * a RemoteException into a null or false result instead of throwing.
 */
package com.garnodor.morefollower.liker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;
import android.text.TextUtils;

/**
 * Holds a bound tabs service and its component, and creates sessions on it.
 */
public class TabsClient {

    /**
     * The remote interface obtained from the binder; every call on it crosses into the browser's
     * process.
     */
    private final ICustomTabsService service;
    /**
     * The bound browser component, passed on to each session.
     */
    private final ComponentName componentName;

    /**
     * Package-private: TabsServiceConnection creates it once the service is connected.
     */
    TabsClient(ICustomTabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    public static boolean bindCustomTabsService(Context context, String packageName, TabsServiceConnection connection) {
        // Custom tabs services declare this action in their intent filters.
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // With a null or empty packageName the intent carries no package and matches by action
        // alone.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // BIND_WAIVE_PRIORITY keeps the bound service out of this app's process priority. Returns
        // false when nothing could be bound.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * callback may be null; the session still opens, but its events are dropped.
     */
    public TabsSession newSession(final CustomTabsCallback callback) {
        // Forwards every remote callback to the main thread
        ICustomTabsCallback.Stub wrapper = new ICustomTabsCallback.Stub() {

            // Tied to the main looper explicitly, so posted callbacks run on the UI thread
            // whichever thread built the wrapper.
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onNavigationEvent(final int navigationEvent, final Bundle extras) {
                // With a null callback every event is dropped, not queued for later.
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNavigationEvent(navigationEvent, extras);
                        }
                    });
                }
            }

            @Override
            public void onMessageChannelReady(final Bundle extras) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMessageChannelReady(extras);
                        }
                    });
                }
            }

            @Override
            public void extraCallback(final String relationName, final Bundle extras) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.extraCallback(relationName, extras);
                        }
                    });
                }
            }

            @Override
            public void onPostMessage(final String relationName, final Bundle originalBundle) {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPostMessage(relationName, originalBundle);
                        }
                    });
                }
            }

            @Override
            public void onRelationshipValidationResult(int relation, Uri origin, boolean result, Bundle extras) {
            }
        };

        try {
            // Returns null both when the service refuses the session and when the remote call
            // fails.
            if (!service.newSession(wrapper)) {
                return null;
            }
        } catch (RemoteException e) {
            return null;
        }

        // The session keeps the same wrapper the service registered, so both sides refer to one
        // callback stub.
        return new TabsSession(service, wrapper, componentName);
    }

    /**
     * Returns false both when the service declines and when the remote call throws.
     */
    public boolean warmup(long flags) {
        try {
            // The flags go to the service unchanged.
            return service.warmup(flags);
        } catch (RemoteException e) {
            // Nothing to do
        }
        return false;
    }
}
