/**
 * Stand-in for Google Play Games services: Players. The stand-in has one signed-in local player.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {

    private static final String LOCAL_PLAYER_ID = "local_player";

    Players() {
    }

    /**
     * Fixed id with no connection check, unlike Play Games.
     */
    public String getCurrentPlayerId(GoogleApiClient client) {
        return LOCAL_PLAYER_ID;
    }
}
