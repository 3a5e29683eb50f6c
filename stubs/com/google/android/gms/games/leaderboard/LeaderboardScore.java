/**
 * Stand-in for Google Play Games services: LeaderboardScore, one ranked row of a leaderboard.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * A concrete class here, while in Play Games services LeaderboardScore is an interface.
 */
public final class LeaderboardScore {

    private final long rank;
    private final long rawScore;
    private final String holderName;
    private final Player holder;

    LeaderboardScore(long rank, long rawScore, String holderName, Player holder) {
        this.rank = rank;
        this.rawScore = rawScore;
        this.holderName = holderName;
        this.holder = holder;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getDisplayRank() {
        return Long.toString(rank);
    }

    public String getScoreHolderDisplayName() {
        return holderName;
    }

    public Player getScoreHolder() {
        return holder;
    }
}
