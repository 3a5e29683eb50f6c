/**
 * Stand-in for Google Play Games services: Leaderboards. Scores are kept in memory per leaderboard
 * id, time span and player (every submit goes to the daily, weekly and all-time boards; the better
 * score stays). Ranks are positions by score, highest first; equal scores keep the order they
 * arrived in. Only the local player submits through the game; other players come from the submitFor
 * test hook.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A concrete class here, while Play Games services declares Leaderboards as an interface.
 */
public final class Leaderboards {

    /**
     * Carries only a status here, while the Play Games result also gives getScoreData.
     */
    public interface SubmitScoreResult extends Result {
    }

    public interface LoadPlayerScoreResult extends Result {
        LeaderboardScore getScore();
    }

    /**
     * Gives only the score buffer here, while the Play Games result also gives getLeaderboard.
     */
    public interface LoadScoresResult extends Result {
        LeaderboardScoreBuffer getScores();
    }

    private static final String LOCAL_PLAYER_NAME = "Me";
    private static final int[] TIME_SPANS = {LeaderboardVariant.TIME_SPAN_DAILY,
            LeaderboardVariant.TIME_SPAN_WEEKLY, LeaderboardVariant.TIME_SPAN_ALL_TIME};

    private static final class Entry {
        final String playerId;
        String displayName;
        long score;

        Entry(String playerId, String displayName, long score) {
            this.playerId = playerId;
            this.displayName = displayName;
            this.score = score;
        }
    }

    // key: leaderboard id + "/" + time span; value: entries by player id in arrival order
    private static final Map<String, Map<String, Entry>> boards = new HashMap<String, Map<String, Entry>>();

    public Leaderboards() {
    }

    /**
     * Keeps the score in memory under the fixed name Me and always answers STATUS_OK, where Play
     * Games sends it to the server and can report a failing status.
     */
    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        requireConnected(client);
        submitFor(Games.Players.getCurrentPlayerId(client), LOCAL_PLAYER_NAME, leaderboardId, score);
        return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
            @Override
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }
        });
    }

    /**
     * leaderboardCollection is ignored here, so public and social collections read the same board.
     */
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection) {
        requireConnected(client);
        List<Entry> ranked = ranked(leaderboardId, span);
        int index = indexOf(ranked, Games.Players.getCurrentPlayerId(client));
        final LeaderboardScore score = index < 0 ? null : toScore(ranked, index);
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
            @Override
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }

            @Override
            public LeaderboardScore getScore() {
                return score;
            }
        });
    }

    /**
     * Up to maxResults rows around the player's rank, clamped to the board; the top rows if the
     * player has no score.
     */
    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId,
            int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        // maxResults is not range-checked here, unlike Play Games, which requires 1 to 25.
        // forceReload and the collection are also ignored.
        requireConnected(client);
        List<Entry> ranked = ranked(leaderboardId, span);
        int count = Math.max(0, Math.min(maxResults, ranked.size()));
        int index = indexOf(ranked, Games.Players.getCurrentPlayerId(client));
        int start = index < 0 ? 0 : Math.max(0, Math.min(index - count / 2, ranked.size() - count));

        List<LeaderboardScore> page = new ArrayList<LeaderboardScore>();
        for (int i = start; i < start + count; i++) {
            page.add(toScore(ranked, i));
        }
        final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(page);
        return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
            @Override
            public Status getStatus() {
                return new Status(GamesStatusCodes.STATUS_OK);
            }

            @Override
            public LeaderboardScoreBuffer getScores() {
                return buffer;
            }
        });
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan, int collection) {
        requireConnected(client);
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId)
                .putExtra("com.google.android.gms.games.LEADERBOARD_TIME_SPAN", timeSpan)
                .putExtra("com.google.android.gms.games.LEADERBOARD_COLLECTION", collection);
    }

    /**
     * Test hook: a score by any player, kept like a submit (all time spans, better score stays).
     */
    public static void submitFor(String playerId, String displayName, String leaderboardId, long score) {
        for (int span : TIME_SPANS) {
            String key = leaderboardId + "/" + span;
            Map<String, Entry> board = boards.get(key);
            if (board == null) {
                board = new LinkedHashMap<String, Entry>();
                boards.put(key, board);
            }
            Entry entry = board.get(playerId);
            if (entry == null) {
                board.put(playerId, new Entry(playerId, displayName, score));
            } else {
                entry.displayName = displayName;
                if (score > entry.score) {
                    entry.score = score;
                }
            }
        }
    }

    /**
     * Test hook: forget every score.
     */
    public static void reset() {
        boards.clear();
    }

    private static void requireConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected");
        }
    }

    private static List<Entry> ranked(String leaderboardId, int span) {
        Map<String, Entry> board = boards.get(leaderboardId + "/" + span);
        List<Entry> ranked = board == null ? new ArrayList<Entry>() : new ArrayList<Entry>(board.values());
        Collections.sort(ranked, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Long.compare(b.score, a.score);
            }
        });
        return ranked;
    }

    private static int indexOf(List<Entry> ranked, String playerId) {
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).playerId.equals(playerId)) {
                return i;
            }
        }
        return -1;
    }

    private static LeaderboardScore toScore(List<Entry> ranked, int index) {
        Entry entry = ranked.get(index);
        return new LeaderboardScore(index + 1, entry.score, entry.displayName, new Player(entry.playerId));
    }
}
