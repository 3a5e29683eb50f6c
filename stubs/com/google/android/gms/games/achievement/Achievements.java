/**
 * Stand-in for Google Play Games services: Achievements. Unlocked ids are kept in memory.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashSet;
import java.util.Set;

public final class Achievements {

    private static final Set<String> unlocked = new LinkedHashSet<String>();

    public Achievements() {
    }

    public void unlock(GoogleApiClient client, String id) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected");
        }
        unlocked.add(id);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected");
        }
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    /**
     * Test hook: the ids unlocked so far, in unlock order (the live set; a test may clear it).
     */
    public static Set<String> unlocked() {
        return unlocked;
    }
}
