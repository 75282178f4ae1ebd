/*
 * Checks the custom-tabs client wrapper against an in-process fake browser service, and checks how
 * the web view client routes URLs. Robolectric is told to bind the fake for the custom-tabs action
 * intent, so TabsClient.bindCustomTabsService connects to it. The connection hands the client to
 * the test only after the main looper runs. The session test then calls the browser-side callback
 * from another thread and checks that the app's callback runs only once the main looper idles, and
 * that it runs on the main thread.
 */
package com.garnodor.morefollower.liker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsTest {

    /** The browser's side: keeps the session's callback and answers warmup with its flag. */
    static class Browser extends ICustomTabsService.Stub {
        /**
         * Set by newSession so the test can act as the browser and send events into the app's
         * session.
         */
        ICustomTabsCallback callback;

        /**
         * Returns true only for flags 1, which shows whether the client forwards its argument
         * unchanged.
         */
        @Override public boolean warmup(long flags) { return flags == 1; }
        @Override public boolean newSession(ICustomTabsCallback cb) { callback = cb; return true; }
        @Override public boolean mayLaunchUrl(ICustomTabsCallback cb, Uri url, Bundle extras, List<Bundle> others) { return false; }
        @Override public Bundle extraCommand(String name, Bundle args) { return null; }
        @Override public boolean updateVisuals(ICustomTabsCallback cb, Bundle bundle) { return false; }
        @Override public boolean requestPostMessageChannel(ICustomTabsCallback cb, Uri origin) { return false; }
        /**
         * Returns 0 whatever the arguments, since this test sends no messages.
         */
        @Override public int postMessage(ICustomTabsCallback cb, String message, Bundle extras) { return 0; }
        @Override public boolean validateRelationship(ICustomTabsCallback cb, int relation, Uri origin, Bundle extras) { return false; }
    }

    @Test
    public void sessionRoundTripReachesCallbackOnMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Browser browser = new Browser();
        ComponentName name = new ComponentName("com.browser", "com.browser.TabsService");
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.browser");
        // Ties the action intent for package com.browser to the fake binder, so the bind below
        // reaches Browser and not a real service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, browser);

        // A one-element array lets the anonymous callback hand the client out, because captured
        // locals must be effectively final.
        final TabsClient[] connected = new TabsClient[1];
        // true means the bind was started; the client itself arrives later through the callback.
        assertTrue(TabsClient.bindCustomTabsService(app, "com.browser", new TabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, TabsClient client) {
                connected[0] = client;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        }));
        // The connection is delivered through the main looper, so connected[0] stays null until
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        TabsClient client = connected[0];
        assertNotNull(client);

        final int[] event = new int[1];
        final Thread[] thread = new Thread[1];
        assertNotNull(client.newSession(new CustomTabsCallback() {
            @Override
            public void onNavigationEvent(int navigationEvent, Bundle extras) {
                event[0] = navigationEvent;
                thread[0] = Thread.currentThread();
            }
        }));
        Thread sender = new Thread(() -> {
            try {
                // Called off the main thread, as a binder call from the browser process would be.
                browser.callback.onNavigationEvent(5, new Bundle());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        sender.start();
        sender.join();
        // Still 0 after join: the event was posted to the main looper and not delivered on the
        // sender thread.
        assertEquals(0, event[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, event[0]);
        // The callback recorded its thread, which must be the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);

        // true for 1 and false for 0 shows that the flags reach the fake unchanged and that its
        // result comes back.
        assertTrue(client.warmup(1));
        assertFalse(client.warmup(0));
    }

    @Test
    public void webClientKeepsHomeHostAndHandsOtherHostsOn() {
        InAppWebViewClient client = new InAppWebViewClient();
        // A path on the home host must stay in the web view, so the client returns false.
        String home = Uri.parse(WebConfig.homeUrl).buildUpon().path("/explore/tags/cat/").toString();
        assertFalse(client.shouldOverrideUrlLoading(null, home));
        // Another host, and even text with no parseable host, is handed on by returning true.
        assertTrue(client.shouldOverrideUrlLoading(null, "https://other.example.org/page"));
        assertTrue(client.shouldOverrideUrlLoading(null, "not a url"));
    }
}
