package com.bravevan.templeroll;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.engine.framework.core.Screen;
import com.facebook.AccessToken;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import glstub.GLDriver;

/**
 * The host's part for the tests: launches MainActivity, plays frames, touches and back.
 */
final class Host {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    Host() {
        // Static state is reset so each test starts with no scores, achievements, login or
        // leftover screens.
        Leaderboards.reset();
        Achievements.unlocked().clear();
        AccessToken.setCurrentAccessToken(null);
        GoogleApiClient.failNextConnect(null);
        GameScreen.instance = null;
        GameScreen2.instance = null;
        MainActivity.resultState = 0;
        MainActivity.capturedBitmap = null;
        // Every media source reports 600 000 ms long, so music keeps playing through a test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Frames start here, and stop() ends them after each test.
        GLDriver.start(activity);
    }

    /**
     * Plays the given seconds of frames and posted work.
     */
    Host play(float seconds) {
        // Runs the main looper's clock forward; frames and posted work due by then take place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        return this;
    }

    /**
     * Launch, splash, then the main menu.
     */
    static Host atMenu() {
        // Three seconds is past the splash, as launchShowsSplashThenMenuWithMusic checks.
        return new Host().play(3f);
    }

    Screen screen() {
        return screen(activity);
    }

    static Screen screen(MainActivity activity) {
        // Reads GameActivity's private screen field by reflection.
        return ReflectionHelpers.getField(activity, "screen");
    }

    private View glView() {
        return glView(activity);
    }

    static View glView(MainActivity activity) {
        // Finds the GL view by walking the decor view, since it was added without an id.
        return find(activity.getWindow().getDecorView());
    }

    private static View find(View v) {
        if (v instanceof GLSurfaceView)
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Fingers down at GL-view pixel (x, y).
     */
    Host press(float x, float y) {
        long t = SystemClock.uptimeMillis();
        glView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 50 ms lets a frame pick up the event.
        return play(0.05f);
    }

    Host release(float x, float y) {
        long t = SystemClock.uptimeMillis();
        glView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        return play(0.05f);
    }

    /**
     * A tap at GL-view pixel (x, y) in the 320 x 470 view; world points map from it.
     */
    Host tap(float x, float y) {
        // Press, release, then 0.2 s for the tap to be acted on.
        return press(x, y).release(x, y).play(0.2f);
    }

    /**
     * A tap at a point of a 320 x 480 screen world.
     */
    Host tapWorld(float wx, float wy) {
        // World y points up and pixel y points down: world (160, 480) is pixel (160, 0), scaled to
        // the view size.
        return tap(wx * glView().getWidth() / 320f, (480 - wy) * glView().getHeight() / 480f);
    }

    /**
     * A tap at a point of the 8 x 12 menu world.
     */
    Host tapMenu(float wx, float wy) {
        // One menu unit is 40 screen-world units: (4, 3) becomes (160, 120).
        return tapWorld(wx * 40, wy * 40);
    }

    Host back() {
        // Calls onBackPressed directly, not through a key event.
        activity.onBackPressed();
        return play(0.2f);
    }

    void stop() {
        GLDriver.stop();
    }
}
