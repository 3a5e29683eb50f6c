/*
 * Robolectric tests that pin the game's rules one area at a time: score-line layout, the
 * printable-text check, settings load and save, the ad cap, ball steering with coins and
 * obstacles, gesture classification, daily leaderboard ranking and sign-in failure handling. Tests
 * that need a running game build a Host at the menu and keep it in the host field, which tearDown
 * stops. play() goes one step further, to a GameScreen. Each test assigns the SaveData statics it
 * depends on before calling into SaveData.
 */
package com.bravevan.templeroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.engine.framework.core.FileIO;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The rules the jobs rest on, related cases grouped.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private Host host;

    /**
     * Only tests that built a Host set this field; the others leave it null, hence the check.
     */
    @After
    public void tearDown() {
        if (host != null)
            host.stop();
    }

    /**
     * Writes text into the app's private files area under name, replacing any earlier file (mode 0
     * is private, no append); the settings tests use it to hand loadSettings crafted content.
     */
    private static void write(String name, String text) throws Exception {
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0);
        out.write(text.getBytes());
        out.close();
    }

    @Test
    public void formatScoreLinePadsAndCuts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).get();
        // The layout is a 17-column name and a 7-column score, 24 in all: 'Bob Smith' keeps only
        // 'Bob' plus 14 spaces, and '90' gets 5 leading spaces.
        assertEquals("Bob              " + "     90", a.formatScoreLine("Bob Smith", "90"));
        // Leading spaces are dropped, and a name too long for the column is cut to 12 letters plus
        // '...' (15), then two spaces.
        assertEquals("Maximilianus...  1234567", a.formatScoreLine("  Maximilianussssss", "1234567"));
        // A score over 7 digits keeps 5 and gains '..', so '12345678' becomes '12345..'.
        assertEquals("Ann              12345..", a.formatScoreLine("Ann", "12345678"));
    }

    @Test
    public void containsNonPrintable() {
        // The cases bracket printable ASCII: '~' (0x7E) passes, while tab, é and DEL (0x7F) are
        // flagged; an empty string has nothing to flag.
        assertFalse(SaveData.containsNonPrintable(""));
        assertFalse(SaveData.containsNonPrintable("Your rank is ~1"));
        assertTrue(SaveData.containsNonPrintable("tab\there"));
        assertTrue(SaveData.containsNonPrintable("caf\u00e9"));
        assertTrue(SaveData.containsNonPrintable("\u007f"));
    }

    @Test
    public void loadSettingsDefaultsAndLevelCap() throws Exception {
        FileIO files = new FileIO(RuntimeEnvironment.getApplication());
        SaveData.bestScore = 9;
        SaveData.level = 5;
        // Before this test writes a settings file, the defaults are best 0, level 1, nothing
        // submitted and the tutorial counted done, overwriting the 9 and 5 set above.
        SaveData.loadSettings(files);
        assertEquals(0, SaveData.bestScore);
        assertEquals(1, SaveData.level);
        assertEquals(0, SaveData.submittedBest);
        assertTrue(SaveData.tutorialDone);
        // A non-numeric fourth line makes the load fall back: level and best keep their defaults
        // rather than taking 50.
        write("settings", "true\ntrue\nfalse\nnot a number\n50\n60\nfalse");
        SaveData.loadSettings(files);
        assertEquals(0, SaveData.bestScore);
        assertEquals(1, SaveData.level);
        // With a well-formed file, line four gives the level (22), line five the best score (50)
        // and line seven the tutorial flag.
        write("settings", "true\ntrue\nfalse\n22\n50\n60\nfalse");
        SaveData.loadSettings(files);
        assertEquals(22, SaveData.level);
        assertEquals(50, SaveData.bestScore);
        assertFalse(SaveData.tutorialDone);
    }

    @Test
    public void saveSettingsWritesOnlyANewBest() throws Exception {
        FileIO files = new FileIO(RuntimeEnvironment.getApplication());
        SaveData.bestScore = 30;
        // A score of 20, below the best of 30, is not saved, so the reload gives the default 0.
        SaveData.saveSettings(files, 20);
        SaveData.loadSettings(files);
        assertEquals(0, SaveData.bestScore);
        SaveData.bestScore = 30;
        // A score equal to the best counts as new and is saved, so the reload gives 30.
        SaveData.saveSettings(files, 30);
        SaveData.loadSettings(files);
        assertEquals(30, SaveData.bestScore);
    }

    @Test
    public void adManagerCaps() {
        host = Host.atMenu();
        AdManager ads = MainActivity.adManager;
        int before = InterstitialAd.shows();
        // 25 request and round-end cycles but only 20 more shows: the manager stops at 20.
        for (int i = 0; i < 25; i++) {
            ads.requestAd();
            host.play(0.05f);
            ads.onRoundEnd(0);
            host.play(0.05f);
        }
        assertEquals(before + 20, InterstitialAd.shows());
        // A fresh manager built with true: across the two showAd calls, with a loadAd between
        // them, exactly one show is added.
        ads = new AdManager(host.activity, true);
        host.play(0.05f);
        ads.round = 1;
        ads.showAd();
        ads.loadAd();
        host.play(0.05f);
        ads.showAd();
        assertEquals(before + 21, InterstitialAd.shows());
        // Built with false, a round end shows nothing.
        ads = new AdManager(host.activity, false);
        ads.onRoundEnd(0);
        host.play(0.05f);
        assertEquals(before + 21, InterstitialAd.shows());
    }

    /**
     * Taps menu cell (4, 3), then the screen at (160, 300), and expects a GameScreen; any other
     * screen fails the cast.
     */
    private GameScreen play() {
        host = Host.atMenu();
        host.tapMenu(4, 3);
        host.tap(160, 300);
        return (GameScreen) host.screen();
    }

    @Test
    public void worldSteeringCoinsObstaclesAndRounds() {
        GameScreen g = play();
        GameWorld w = g.world;
        // Holding near the left edge for 0.3 s should move the ball left of x 4; releasing stops
        // sideways motion.
        host.press(20, 300).play(0.3f);
        assertTrue(w.ball.velocity.x < 0);
        assertTrue(w.ball.position.x < 4);
        host.release(20, 300).play(0.1f);
        assertEquals(0, w.ball.velocity.x, 0);
        int phase = w.ball.type;
        // Scrolling 98 past the ball's baseline flips its type between 0 and 1 and restarts the
        // round timer.
        w.scrollDistance = w.ball.baseline + 98;
        host.play(0.1f);
        assertEquals(1 - phase, w.ball.type);
        assertTrue(w.roundTime < 0.2f);
        w.coins.clear();
        w.obstacles.clear();
        // A coin 3 units to the side is out of reach and scores nothing; one at the ball's x
        // scores 1 and is removed, leaving the first.
        w.coins.add(new Actor(w.ball.position.x + 3, w.ball.position.y + 0.1f));
        host.play(0.05f);
        assertEquals(0, w.score);
        w.coins.add(new Actor(w.ball.position.x, w.ball.position.y + 0.1f));
        host.play(0.05f);
        assertEquals(1, w.score);
        assertEquals(1, w.coins.size());
        // A platform at the ball costs a hit (hits becomes -1) and is removed; 0.1 s later the
        // world is in state 2 and the screen in game state 4.
        w.obstacles.add(new Platform(w.ball.position.x, w.ball.position.y + 0.1f, 0));
        host.play(0.05f);
        assertEquals(-1, w.ball.hits);
        assertTrue(w.obstacles.isEmpty());
        host.play(0.1f);
        assertEquals(2, w.state);
        assertEquals(4, g.gameState);
    }

    /**
     * Sends one down and one up event to the GL view, idling 16 ms after each so the touches are
     * handled, then reads the private touchState the screen derived from them.
     */
    private int gesture(GameScreen g, float x0, float y0, float x1, float y1) {
        android.view.View view = Host.glView(host.activity);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return ReflectionHelpers.getField(g, "touchState");
    }

    @Test
    public void tapAndSwipeClassification() {
        GameScreen g = play();
        // A 4-pixel move is no gesture (-1); for the rest the larger axis decides: +200 x gives 6,
        // -200 x gives 5, -200 y (up) gives 3, +300 y (down) gives 4.
        assertEquals(-1, gesture(g, 100, 200, 104, 200));
        assertEquals(6, gesture(g, 50, 200, 250, 220));
        assertEquals(5, gesture(g, 250, 200, 50, 220));
        assertEquals(3, gesture(g, 160, 300, 170, 100));
        assertEquals(4, gesture(g, 160, 100, 170, 400));
    }

    @Test
    public void dailyLoaderTiesRankAndWeeklyFallback() {
        host = Host.atMenu();
        MainActivity a = host.activity;
        // Two rivals with 70 and 50; our 50 ties Bob and is ranked after him, third.
        Leaderboards.submitFor("p1", "Alice", "leaderboard_score", 70);
        Leaderboards.submitFor("p2", "Bob", "leaderboard_score", 50);
        SaveData.submittedBest = 50;
        a.submitScore();
        host.play(0.2f);
        assertEquals("Your daily rank is 3", a.rankMessage);
        assertEquals("Bob            ", a.topScoreLine2);
        assertEquals(-1, a.topScore2);
        assertEquals(1, a.loadState);
        assertEquals(0, SaveData.scorePeriod);
        // Second run, with only Alice and the weekly score and games counter zeroed: the load ends
        // with no rank message and load state 0.
        Leaderboards.reset();
        SaveData.weeklyScore = 0;
        SaveData.gamesSinceRefresh = 0;
        Leaderboards.submitFor("p1", "Alice", "leaderboard_score", 70);
        a.loadDailyScores();
        host.play(0.2f);
        assertEquals("", a.rankMessage);
        assertEquals(0, a.loadState);
    }

    @Test
    public void connectionFailureGuards() {
        host = Host.atMenu();
        MainActivity a = host.activity;
        // FLAG_IMMUTABLE is set because newer Android versions reject a PendingIntent that has no
        // mutability flag.
        PendingIntent pi = PendingIntent.getActivity(a, 0, new Intent("x"), PendingIntent.FLAG_IMMUTABLE);
        ConnectionResult failure = new ConnectionResult(4, pi);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        SaveData.tutorialDone = true;
        // The first call has no active network; the null check below also covers it, since each
        // started activity would wait in the queue.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.onConnectionFailed(failure);
        shadowOf(cm).setActiveNetworkInfo(network);
        SaveData.tutorialDone = false;
        a.onConnectionFailed(failure);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        SaveData.tutorialDone = true;
        // With the network up and the tutorial done, the resolution starts with request code 9001.
        a.onConnectionFailed(failure);
        assertEquals(9001, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // A second failure while that resolution is pending starts nothing.
        a.onConnectionFailed(failure);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Even after the resolution comes back cancelled, a further failure starts nothing.
        a.onActivityResult(9001, android.app.Activity.RESULT_CANCELED, null);
        SaveData.tutorialDone = true;
        a.onConnectionFailed(failure);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
