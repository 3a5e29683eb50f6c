/**
 * Stand-in for Google Play Games services: Games, the entry point holding the API/scope tokens and
 * the Leaderboards, Achievements and Players services.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public final class Games {

    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();

    public static final com.google.android.gms.games.leaderboard.Leaderboards Leaderboards =
            new com.google.android.gms.games.leaderboard.Leaderboards();
    public static final com.google.android.gms.games.achievement.Achievements Achievements =
            new com.google.android.gms.games.achievement.Achievements();
    public static final com.google.android.gms.games.Players Players = new com.google.android.gms.games.Players();

    private Games() {
    }

    /**
     * Signing out ends the client's connection.
     */
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        client.disconnect();
        return new PendingResult<Status>(new Status(GamesStatusCodes.STATUS_OK));
    }
}
