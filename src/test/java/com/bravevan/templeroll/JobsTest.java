/*
 * Drives the whole app under Robolectric through Host: each test launches MainActivity, taps view
 * pixels or world points, plays seconds of frames and posted work, and then checks the current
 * screen, static SaveData fields, started intents and the stubbed service classes. Static state
 * carries across tests, so setUp and Host's constructor reset what the tests depend on.
 */
package com.bravevan.templeroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * One test a job, each through MainActivity as the host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private Host host;

    @Before
    public void setUp() {
        // Gives every test the same sound, music, hint and volume settings, which later tests turn
        // off or expect to fall.
        SaveData.soundEnabled = true;
        SaveData.musicEnabled = true;
        SaveData.hintsEnabled = true;
        SaveData.volume = 0.6f;
    }

    @After
    public void tearDown() {
        // host stays null when a test failed before creating it.
        if (host != null)
            host.stop();
    }

    private Intent nextIntent() {
        return shadowOf(host.activity).getNextStartedActivity();
    }

    private GameScreen game() {
        return (GameScreen) host.screen();
    }

    /**
     * From the menu, Play, then a press that starts the easy game.
     */
    private GameScreen startGame() {
        host = Host.atMenu();
        // Play at menu point (4, 3), i.e. world point (160, 120); the raw press at (160, 300) then
        // starts the game, which the test expects as gameState 1.
        host.tapMenu(4, 3);
        host.tap(160, 300);
        assertEquals(1, game().gameState);
        return game();
    }

    /**
     * Puts an obstacle on the ball until the game ends.
     */
    private void crash(GameScreen g) {
        // Up to five tries, 0.1 s apart, each putting an obstacle 0.2 above the ball; the loop
        // stops as soon as gameState is 4.
        for (int i = 0; i < 5 && g.gameState != 4; i++) {
            g.world.obstacles.add(new Platform(g.world.ball.position.x, g.world.ball.position.y + 0.2f, 0));
            host.play(0.1f);
        }
        assertEquals(4, g.gameState);
    }

    @Test
    public void launchShowsSplashThenMenuWithMusic() {
        // Half a second in, the splash is showing and the atlas and font are loaded; after three
        // seconds in all, the menu is up with music on.
        host = new Host().play(0.5f);
        assertTrue(host.screen() instanceof SplashScene);
        assertNotNull(GameAssets.atlas);
        assertNotNull(GameAssets.font);
        host.play(2.5f);
        assertTrue(host.screen() instanceof GameScreen2);
        assertTrue(GameAssets.music.isPlaying());
    }

    @Test
    public void menuButtonsAndBackQuits() {
        host = Host.atMenu();
        // Menu point (0.8, 11.1) opens the options screen, and back returns to the menu.
        host.tapMenu(0.8f, 11.1f);
        assertTrue(host.screen() instanceof MenuScene);
        host.back();
        assertTrue(host.screen() instanceof GameScreen2);
        host.tapMenu(6.4f, 3f);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", nextIntent().getAction());
        host.tapMenu(1.25f, 2.85f);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", nextIntent().getAction());
        host.back();
        // Back on the menu finishes the activity and is expected to drop the games API client.
        assertTrue(host.activity.isFinishing());
        assertNull(host.activity.apiClient);
    }

    @Test
    public void gameSteersScoresAndEndsOnAnObstacle() {
        SaveData.bestScore = 0;
        GameScreen g = startGame();
        // Holding the right of the view for half a second must steer the ball right of x 4.5,
        // while y keeps rising.
        host.press(300, 300).play(0.5f);
        assertTrue(g.world.ball.position.x > 4.5f);
        float y = g.world.ball.position.y;
        host.play(0.5f);
        assertTrue(g.world.ball.position.y > y);
        // A coin just above the ball is collected within 0.1 s for a score of 1, which becomes the
        // best after the crash since best was set to 0.
        g.world.coins.add(new Actor(g.world.ball.position.x, g.world.ball.position.y + 0.1f));
        host.play(0.1f);
        assertEquals(1, g.world.score);
        crash(g);
        assertEquals(1, SaveData.bestScore);
    }

    @Test
    public void tutorialGameWaitsAndStartsItsObstaclesLater() {
        host = Host.atMenu();
        host.tapMenu(0.8f, 11.1f);
        // World point (230, 330) on the options screen starts the tutorial game, which waits in
        // state 0 with its obstacles and coins kept far above the start.
        host.tapWorld(230, 330);
        GameScreen g = game();
        assertTrue(g.tutorial);
        host.play(1f);
        assertEquals(0, g.gameState);
        for (Platform p : g.world.obstacles)
            assertTrue(p.position.y > 50);
        for (Actor c : g.world.coins)
            assertTrue(c.position.y > 55);
        host.tap(160, 300);
        assertEquals(1, g.gameState);
        // Ten coins at the ball are expected to end the tutorial within 0.2 s.
        for (int i = 0; i < 10; i++)
            g.world.coins.add(new Actor(g.world.ball.position.x, g.world.ball.position.y + 0.1f));
        host.play(0.2f);
        assertFalse(g.tutorial);
    }

    @Test
    public void pauseResumeAndExit() {
        GameScreen g = startGame();
        int shown = InterstitialAd.shows();
        // Back pauses the game (state 2) and the music; world point (278, 298) resumes, and an
        // activity pause pauses the game again.
        host.back();
        assertEquals(2, g.gameState);
        assertFalse(GameAssets.music.isPlaying());
        host.tapWorld(278, 298);
        assertEquals(1, g.gameState);
        host.controller.pause();
        assertEquals(2, g.gameState);
        host.controller.resume();
        // World point (215, 245) on the pause screen leaves for the menu, with one more
        // interstitial shown.
        host.play(0.2f).tapWorld(215, 245).play(0.2f);
        assertEquals(shown + 1, InterstitialAd.shows());
        assertTrue(host.screen() instanceof GameScreen2);
    }

    @Test
    public void resultsRetryLeaderboardAndBlessing() {
        GameScreen g = startGame();
        crash(g);
        // 0.6 s after the crash, world point (275, 40) on the results screen opens the
        // leaderboard.
        host.play(0.6f).tapWorld(275, 40);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", nextIntent().getAction());
        // A blessing flag set while the results show is expected to be used up within 0.1 s.
        SaveData.blessingFlag = 1;
        host.play(0.1f);
        assertEquals(0, SaveData.blessingFlag);
        // World point (160, 200) retries with a new GameScreen rather than reusing the old one.
        host.tapWorld(160, 200);
        assertTrue(host.screen() instanceof GameScreen);
        assertTrue(host.screen() != g);
    }

    @Test
    public void optionsTogglesInviteAndBack() {
        host = Host.atMenu();
        host.tapMenu(0.8f, 11.1f);
        // Pausing and resuming the activity must keep the options screen in place.
        host.controller.pause().resume();
        host.play(0.1f);
        assertTrue(host.screen() instanceof MenuScene);
        // World points (120, 410) and (230, 410) toggle sound and music; the second toggle of
        // music starts playback again.
        host.tapWorld(120, 410);
        assertFalse(SaveData.soundEnabled);
        host.tapWorld(230, 410);
        assertFalse(SaveData.musicEnabled);
        assertFalse(GameAssets.music.isPlaying());
        host.tapWorld(230, 410);
        assertTrue(GameAssets.music.isPlaying());
        // Inviting without a login is expected to show the login toast.
        host.tapWorld(160, 180);
        assertEquals("Please log in with Facebook first", ShadowToast.getTextOfLatestToast());
        host.back();
        assertTrue(host.screen() instanceof GameScreen2);
        SaveData.soundEnabled = true;
        // Reloading the saved settings over a changed field shows the sound setting was written to
        // the file.
        SaveData.loadSettings(host.activity.getFileIO());
        assertFalse(SaveData.soundEnabled);
    }

    @Test
    public void helpScreenBackToOptions() {
        host = Host.atMenu();
        host.tapMenu(0.8f, 11.1f);
        // World point (120, 330) on options opens the help screen; back returns to options.
        host.tapWorld(120, 330);
        assertTrue(host.screen() instanceof GameScreen3);
        host.back();
        assertTrue(host.screen() instanceof MenuScene);
    }

    @Test
    public void settingsLoadedOnLaunchAndBestSaved() throws Exception {
        FileOutputStream out = org.robolectric.RuntimeEnvironment.getApplication().openFileOutput("settings", 0);
        // The fourth line is 21 and the test expects level 22 after launch, with sound off from
        // the first line and best score 37 from the fifth.
        out.write("false\ntrue\ntrue\n21\n37\n40\ntrue".getBytes());
        out.close();
        host = Host.atMenu();
        assertFalse(SaveData.soundEnabled);
        assertEquals(37, SaveData.bestScore);
        assertEquals(22, SaveData.level);
        // Saving with 45 must store it as the best score while the level stays 22.
        SaveData.saveSettings(host.activity.getFileIO(), 45);
        SaveData.bestScore = 0;
        SaveData.loadSettings(host.activity.getFileIO());
        assertEquals(45, SaveData.bestScore);
        assertEquals(22, SaveData.level);
    }

    @Test
    public void newBestSubmittedAndShownInDailyLines() {
        GameScreen g = startGame();
        // Two scores, 90 and 3, are on the board before the player's 50 is submitted, so the
        // expected daily rank is 2.
        Leaderboards.submitFor("p1", "Alice", "leaderboard_score", 90);
        Leaderboards.submitFor("p2", "Bob", "leaderboard_score", 3);
        g.world.score = 50;
        crash(g);
        host.play(0.5f);
        // The first line is the top entry's name, 17 spaces and its score 90; the player's own
        // line begins with "Me ".
        assertEquals("Alice" + " ".repeat(17) + "90", host.activity.topScoreLine1);
        assertTrue(host.activity.topScoreLine2.startsWith("Me "));
        assertEquals("Your daily rank is 2", host.activity.rankMessage);
    }

    @Test
    public void achievementsOneTierPerCallAndSaved() throws Exception {
        host = Host.atMenu();
        // achievementLevel is private, so it is reset by reflection.
        org.robolectric.util.ReflectionHelpers.setStaticField(SaveData.class, "achievementLevel", 0);
        SaveData.bestScore = 60;
        // One call with best 60 unlocks only the first tier.
        SaveData.unlockAchievements(host.activity.getFileIO());
        host.play(0.1f);
        assertTrue(Achievements.unlocked().contains("achievement_newbie"));
        assertFalse(Achievements.unlocked().contains("achievement_newbie_plus"));
        for (int i = 0; i < 5; i++)
            SaveData.unlockAchievements(host.activity.getFileIO());
        host.play(0.1f);
        assertTrue(Achievements.unlocked().contains("achievement_expert_plus"));
        assertFalse(Achievements.unlocked().contains("achievement_champ"));
        java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(
                host.activity.getFileIO().readFile("achievements")));
        assertEquals("4", r.readLine());
    }

    @Test
    public void shareNamesTheScoreAboveThirty() {
        host = Host.atMenu();
        SaveData.bestScore = 42;
        // Menu point (2.2, 11.1) shares; with best 42 the chooser's text is expected to name that
        // score.
        host.tapMenu(2.2f, 11.1f);
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("score of 42"));
    }

    @Test
    public void photoChallenge() throws Exception {
        host = Host.atMenu();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registering an app for the capture intent lets the photo action find a camera.
        shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        host.press(144, 35);
        long t = android.os.SystemClock.uptimeMillis();
        // The release is sent by hand, followed by a single 16 ms idle instead of release()'s 50
        // ms.
        Host.glView(host.activity).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 144, 35, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        Intent capture = nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", uri.getScheme());
        assertEquals("com.bravevan.templeroll.fileprovider", uri.getAuthority());
        // The photo is written to sample.jpg in the app's pictures directory before the result
        // arrives, as a camera would.
        File photo = new File(host.activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "sample.jpg");
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xff336699);
        FileOutputStream out = new FileOutputStream(photo);
        shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Pausing, delivering the result and resuming mirrors the activity returning from the
        // camera.
        host.controller.pause();
        shadowOf(host.activity).receiveResult(capture, Activity.RESULT_OK, null);
        host.controller.resume();
        host.play(0.3f);
        assertEquals(1, MainActivity.resultState);
        // The 64 x 48 photo is expected back at 800 pixels wide and saved as screenshot.jpg in the
        // files directory.
        assertEquals(800, MainActivity.capturedBitmap.getWidth());
        assertTrue(new File(host.activity.getFilesDir(), "screenshot.jpg").exists());
        assertEquals(View.VISIBLE, MainActivity.photoView.getVisibility());
        // Tapping the shown photo opens a share chooser whose stream uses the file provider and
        // grants read access.
        host.tap(160, 200);
        Intent chooser = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bravevan.templeroll.fileprovider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Back hides the photo and resets resultState to 0.
        host.back();
        assertEquals(0, MainActivity.resultState);
        assertEquals(View.GONE, MainActivity.photoView.getVisibility());
    }

    @Test
    public void ratePromptYesAndNo() {
        host = Host.atMenu();
        // Level 5 makes menu point (7, 11.5) show the rate prompt; yes opens the store page.
        SaveData.level = 5;
        host.tapMenu(7f, 11.5f);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.play(0.1f);
        Intent store = nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bravevan.templeroll", store.getDataString());
        SaveData.level = 5;
        host.tapMenu(7f, 11.5f);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.play(0.1f);
        // Answering no is expected to move the level to 77.
        assertEquals(77, SaveData.level);
    }

    @Test
    public void adShownEveryThirdGame() {
        GameScreen g = startGame();
        int shown = InterstitialAd.shows();
        // Three games end and are retried from results; a game left waiting in state 0 is started
        // with a tap.
        for (int game = 1; game <= 3; game++) {
            crash(g);
            host.play(0.6f).tapWorld(160, 200).play(0.2f);
            g = game();
            host.play(0.2f);
            if (g.gameState == 0)
                host.tap(160, 300);
        }
        // The fourth game's crash is expected to bring exactly one more interstitial.
        crash(g);
        host.play(0.2f);
        assertEquals(shown + 1, InterstitialAd.shows());
    }

    @Test
    public void facebookLogInOutAndRequestReward() {
        host = Host.atMenu();
        host.tapMenu(0.8f, 11.1f);
        // Three taps on world point (160, 240) in options log in, log out and log in again.
        host.tapWorld(160, 240).play(0.2f);
        assertEquals(1, MainActivity.signedInState);
        host.tapWorld(160, 240).play(0.2f);
        assertEquals(0, MainActivity.signedInState);
        host.tapWorld(160, 240).play(0.2f);
        host.back();
        host.tapMenu(4, 3);
        host.tap(160, 300);
        // Three recipients are queued for the next game request before the invite task runs, and a
        // blessing flag of 1 is expected afterwards.
        GameRequestDialog.setNextRecipients(Arrays.asList("a", "b", "c"));
        SocialHelper.inviteFriendsTask.run();
        host.play(0.1f);
        assertEquals(1, SaveData.blessingFlag);
    }

    @Test
    public void musicPausesWithActivityAndResumesOnNewSurface() {
        host = Host.atMenu();
        assertTrue(GameAssets.music.isPlaying());
        // Music stops with the activity and plays again shortly after resume.
        host.controller.pause();
        assertFalse(GameAssets.music.isPlaying());
        host.controller.resume();
        host.play(0.1f);
        assertTrue(GameAssets.music.isPlaying());
        host.tapMenu(4, 3);
        host.tap(160, 300).play(1f);
        // After a second of play the volume is expected below its starting 0.6.
        assertTrue(SaveData.volume < 0.6f);
    }
}
