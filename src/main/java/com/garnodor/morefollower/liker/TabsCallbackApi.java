package com.garnodor.morefollower.liker;

import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.ICustomTabsCallback;

/**
 * The callbacks a browser sends to a custom tabs session.
 */
public interface TabsCallbackApi {

    /**
     * The support library's callback binder; its extraCallback arrives as onExtraCallback.
     */
    abstract class Stub extends ICustomTabsCallback.Stub {

        public abstract void onExtraCallback(String relationName, Bundle extras);

        @Override
        public void extraCallback(String callbackName, Bundle args) {
            onExtraCallback(callbackName, args);
        }

        @Override
        public void onRelationshipValidationResult(int relation, Uri origin, boolean result, Bundle extras) {
        }
    }
}
