/**
 * Stand-in for the Facebook SDK: FacebookSdk, SDK start-up (a no-op).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
