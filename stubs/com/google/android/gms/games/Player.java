/**
 * Stand-in for Google Play Games services: Player, the holder of a leaderboard score.
 */
package com.google.android.gms.games;

public final class Player {

    private final String playerId;

    public Player(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }
}
