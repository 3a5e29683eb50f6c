/**
 * Stand-in for the Facebook SDK: AppEventsLogger, app-activation analytics (nothing is sent; a
 * no-op).
 */
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context, String applicationId) {
    }
}
