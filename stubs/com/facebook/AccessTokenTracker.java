/**
 * Stand-in for the Facebook SDK: AccessTokenTracker, told of every current-token change from
 * creation until stopTracking().
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> live = new ArrayList<AccessTokenTracker>();

    public AccessTokenTracker() {
        live.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        live.remove(this);
    }

    /**
     * Calls trackers at once on the setter's thread; the SDK delivers through a local broadcast.
     */
    static void report(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(live)) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
