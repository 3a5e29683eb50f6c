/*
 * Runs the game headless for manual checks: it launches MainActivity, lets the GL driver render,
 * and replays the taps or back presses listed in the taps property. run() advances the main looper
 * in slices of up to 250 ms and calls report() after each. report() prints the screen, game state,
 * score and best only when they change. It then drains toasts, open dialogs and started
 * activities, so each of these is printed once.
 */
package com.bravevan.templeroll;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.engine.framework.core.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import glstub.GLDriver;

/**
 * Starts the game in the Robolectric host: launches MainActivity, lets the GL stand-in draw frames,
 * taps the GL view at the pixel points given in -Dtaps ("x,y" or "back", separated by ";") and
 * prints what a player would see change. Run: mvn -q test -Dtest=StartRunner -Dtaps="160,320"
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    private MainActivity activity;
    /**
     * The last status line printed; report() prints a new one only when it differs.
     */
    private String last = "";

    @Test
    public void start() {
        // Any media source reports a 600 s duration and no preparation delay, so the shadow media
        // player can prepare sounds and music.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GLDriver.start(activity);
        // About three seconds of start-up before the first step.
        run(0.5f);
        run(2.5f);
        for (String step : System.getProperty("taps", "").split(";")) {
            step = step.trim();
            // An empty taps property splits into one empty step, skipped here, so the game just
            // starts and stops.
            if (step.isEmpty())
                continue;
            System.out.println("> " + step);
            if (step.equals("back")) {
                activity.onBackPressed();
            } else {
                // Pixel coordinates as 'x,y'; a malformed step throws and ends the run.
                String[] xy = step.split(",");
                tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
            // Each step is followed by the wait property's seconds, 2 by default.
            run(Float.parseFloat(System.getProperty("wait", "2")));
        }
        GLDriver.stop();
    }

    /**
     * Down and up at the same point, 50 ms apart.
     */
    private void tap(float x, float y) {
        View gl = Host.glView(activity);
        long t = SystemClock.uptimeMillis();
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void run(float seconds) {
        // Works in slices of at most 250 ms, reporting after each: 0.6 s gives 250, 250 and 100.
        for (long ms = (long) (seconds * 1000); ms > 0; ms -= 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 250)));
            report();
        }
    }

    private void report() {
        StringBuilder s = new StringBuilder();
        Screen screen = Host.screen(activity);
        s.append("screen: ").append(screen == null ? "none" : screen.getClass().getSimpleName());
        if (screen instanceof GameScreen) {
            GameScreen g = (GameScreen) screen;
            s.append(", state ").append(g.gameState).append(", score ").append(g.scoreString);
        }
        s.append(", best ").append(SaveData.bestScore);
        if (MainActivity.resultState == 1)
            s.append(", photo shown");
        String line = s.toString();
        if (!line.equals(last))
            System.out.println(line);
        last = line;
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Reset so the same toast is not printed again on the next report.
            ShadowToast.reset();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle());
            dialog.dismiss();
        }
        Intent intent;
        // Drains every queued start; a chooser-style intent also shows the action of the intent it
        // wraps.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
            System.out.println("intent: " + intent.getAction()
                    + (intent.hasExtra(Intent.EXTRA_INTENT) ? " " + ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction() : ""));
        if (activity.isFinishing() && !last.startsWith("finished")) {
            System.out.println("activity finished");
            last = "finished " + last;
        }
    }
}
