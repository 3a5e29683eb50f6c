// Stand-in for the Facebook SDK: FacebookSdk, SDK start-up (only remembers that it happened).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static boolean initialized;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
