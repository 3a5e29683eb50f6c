/*
 * Runs one round of a vertical ball game as a screen, plus its pause and results views. update
 * dispatches on gameState to the start-wait step, updatePlaying, updateMenu or updateResults, and
 * render draws the world through the Player's camera and then the interface through a fixed
 * 320x480 camera. updatePlaying turns each frame's touch events into one touchState code (press,
 * drag, tap or one of four swipe directions) and passes it with the press position to
 * GameWorld.update, then reacts to score and world.state changes. Many static fields of SaveData,
 * MainActivity and SocialHelper are read and written here, and the screen leaves through
 * returnToMenu or by installing a fresh GameScreen.
 */
package com.bravevan.templeroll;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import com.engine.framework.core.Game;
import com.engine.framework.core.gl.Camera2D;
import com.engine.framework.core.gl.SpriteBatcher;
import com.engine.framework.core.input.TouchEvent;
import com.engine.framework.core.math.OverlapTester;
import com.engine.framework.core.math.Rectangle;
import com.engine.framework.core.math.Vector2;
import com.engine.framework.core.screen.GLScreen;

public final class GameScreen extends GLScreen {
    static int soundMode = 0;
    /**
     * When 0, both score-refresh paths append "/0" to scoreString; any other value leaves the
     * plain number.
     */
    static int bestMode = 1;
    static int pendingCount = 0;
    /**
     * render reads gameState, isEasyMode and messageFade through this handle, so it must point at
     * a live screen whenever render runs.
     */
    static GameScreen instance = null;
    private String scoreText;
    /**
     * Seconds summed in update after the deltaTime clamp; reset to 0 when the round ends, which
     * gives updateResults its 0.5 s touch lockout.
     */
    private float elapsedTime;
    /**
     * The fields from here to loopIndex are scratch state reused by the touch loops, kept as
     * fields rather than locals.
     */
    private List<TouchEvent> touchEvents;
    private TouchEvent touchEvent;
    private int touchCount;
    private int touchIndex;
    private int touchState;
    private GL10 glContext;
    /**
     * Press and release coordinates in world units from worldRenderer.camera, compared in
     * updatePlaying to tell taps from swipes.
     */
    private float dragStartX;
    private float releaseX;
    private float dragStartY;
    private float releaseY;
    private float swipeDistance;
    /**
     * World scroll since the last press, summed from scroller velocity every playing frame and
     * subtracted from the release Y so a swipe is measured against the moving world.
     */
    private float accumulatedY;
    /**
     * Swipe code written to touchState: 3 or 4 for vertical movement, 5 or 6 for horizontal
     * movement that outweighs the vertical.
     */
    private int swipeDirection;
    private int loopCount;
    private int loopIndex;
    /**
     * Selects both the update handler and the interface drawn: 0 waits for the first tap, 1 plays,
     * 2 is paused, 3 falls back to 1 on the next frame, 4 and 6 show results, and 5 is set by
     * returnToMenu just before the screen is replaced.
     */
    int gameState = 0;
    /**
     * Interface camera with a 320x480 view; button hits in the pause and results views are
     * converted with it, while gameplay touches use worldRenderer.camera.
     */
    private Camera2D camera = new Camera2D(glGraphics, 320.0F, 480.0F);
    private Vector2 touchPoint = new Vector2();
    private Vector2 dragPoint = new Vector2();
    private Vector2 lastTouch = new Vector2();
    /**
     * Press position in world units handed to world.update every playing frame; it changes only on
     * a press or when a remaining finger takes over, never on a drag.
     */
    Vector2 worldPoint = new Vector2();
    /**
     * Batcher for the interface pass; the same object is also passed to the Player constructor.
     */
    private SpriteBatcher spriteBatch = new SpriteBatcher(glGraphics, 2000);
    private TrailPoint trailPoint = new TrailPoint(0.0F, 0.0F, 0);
    /**
     * Flash effect driven in update and drawn in render as a full-screen block at its alpha;
     * reset() is called whenever state 0 gives way to play.
     */
    Sparkle hintAnimator = new Sparkle(0.0F, 0.0F);
    /**
     * 0 sends returnToMenu to MenuScene; any other value sends it to GameScreen2.
     */
    private int levelMode;
    Boolean tutorial;
    /**
     * Set to 1 when the final score beats SaveData.bestScore; render then moves the spotlight to a
     * fixed position.
     */
    private int newBest;
    /**
     * Count of fingers currently down, kept alongside trail and clamped at zero.
     */
    int fingersDown;
    int ballSpawned;
    int pauseFlag;
    /**
     * When 1, update replaces this screen with a fresh non-easy round instead of running any other
     * logic.
     */
    int exitFlag;
    /**
     * Set to 1 after a photo is requested from the results view; the next updateResults frame
     * clears it and checks MainActivity.resultState.
     */
    int captureFlag;
    /**
     * Blessing animation shown over the results view; its fields are stepped in updateResults and
     * drawn in render.
     */
    private Emblem emblem;
    private Vector2 bubblePos;
    /**
     * Floating score text launched from screenCenter once ball.roundStarted reaches 1; it is
     * updated every playing frame and drawn only in state 1.
     */
    private Dart scorePopup;
    private Dart secondScorePopup;
    private Vector2 screenCenter;
    private String scoreDisplay;
    /**
     * One TrailPoint per finger down, tagged with its pointer id; when a finger lifts, the first
     * remaining entry becomes the active touch.
     */
    private List<TrailPoint> trail;
    Boolean isEasyMode;
    private WorldListener worldListener;
    GameWorld world;
    Player worldRenderer;
    private Rectangle resumeButton;
    private Rectangle retryButton;
    private Rectangle exitButton;
    private Rectangle scoreButton;
    private Rectangle achievementsButton;
    /**
     * Starts at -1 so the first comparison with any non-negative world.score differs and
     * scoreString is built on the first frame.
     */
    private int lastScore;
    String scoreString;
    /**
     * 1 makes the next results frame call adManager.onRoundEnd(0) and do nothing else. Example:
     * with MainActivity.gameCount 2, (2+1)%3 is 0, so the constructor sets it to 1.
     */
    private int adFlag;
    /**
     * Guards the gameCount increment so it runs once per results view even if several events
     * trigger a restart.
     */
    private int adShown;
    private FadeEffect openingFade;
    FadeEffect messageFade;
    private FadeEffect slowFade;
    /**
     * Tracks whether the share button is currently shown, so it is shown once after the blessing
     * overlay fades.
     */
    private Boolean resultsShown;

    /**
     * easyMode 1 turns on easy mode and any other value turns it off; level becomes levelMode;
     * tutorial keeps state 0 waiting for a tap even in normal mode.
     */
    public GameScreen(Game game, int easyMode, int level, Boolean tutorial) {
        super(game);
        levelMode = level;
        this.tutorial = tutorial;
        // Static handle to the live screen, used by render code that reads gameState, isEasyMode
        // and messageFade through it. returnToMenu clears it when the screen is left.
        instance = this;
        newBest = 0;
        fingersDown = 0;
        ballSpawned = 0;
        pauseFlag = 0;
        exitFlag = 0;
        captureFlag = 0;
        emblem = new Emblem(0.0F, 0.0F);
        bubblePos = new Vector2(0.0F, 0.0F);
        scorePopup = new Dart(0.0F, 0.0F);
        secondScorePopup = new Dart(0.0F, 0.0F);
        // Launch point of scorePopup, in interface coordinates.
        screenCenter = new Vector2(180.0F, 240.0F);
        scoreDisplay = " ";
        trail = new ArrayList<>();
        if (easyMode == 1) {
            isEasyMode = true;
        } else {
            isEasyMode = false;
        }
        // Empty listener: world events cause no screen-side callbacks here.
        worldListener = new WorldListener() {};
        world = new GameWorld(worldListener);
        worldRenderer = new Player(glGraphics, spriteBatch, world);
        resumeButton = new Rectangle(254.0F, 276.0F, 48.0F, 44.0F);
        retryButton = new Rectangle(70.0F, 205.0F, 70.0F, 80.0F);
        exitButton = new Rectangle(180.0F, 205.0F, 70.0F, 80.0F);
        scoreButton = new Rectangle(250.0F, 20.0F, 50.0F, 40.0F);
        achievementsButton = new Rectangle(20.0F, 15.0F, 40.0F, 42.0F);
        lastScore = -1;
        scoreString = "0";
        // Decides at construction whether this round ends with an ad call. Example: gameCount 5
        // gives (5+1)%3 == 0 and sets adFlag; gameCount 4 gives 2 and clears it.
        if ((MainActivity.gameCount + 1) % 3 == 0) {
            adFlag = 1;
        } else {
            adFlag = 0;
        }
        adShown = 0;
        openingFade = new FadeEffect(2.0F, 0.0F);
        // openingFade starts at once, giving the fade-in overlay drawn over the whole screen in render
        // while it is active.
        openingFade.start(1.2F, 0);
        messageFade = new FadeEffect(2.0F, 0.0F);
        slowFade = new FadeEffect(2.0F, 0.0F);
        // Only stepped in update; nothing in this class reads its alpha.
        slowFade.start(3.0F, 1);
        // Per-round counters in SaveData start from zero, and the share button stays hidden until
        // the results view.
        SaveData.paused = false;
        SaveData.totalPoints = 0;
        resultsShown = false;
        SocialHelper.hideButton();
    }

    /**
     * Handles touches in states 2 and 5, but only releases in state 2 do anything. The resume and
     * retry rectangles resume play and music; the exit rectangle resumes music, reports the round
     * end to adManager and leaves through returnToMenu. Each hit returns at once, so later events
     * in the same batch are dropped.
     */
    private void updateMenu() {
        touchEvents = game.getInput().getTouchEvents();
        touchCount = touchEvents.size();
        touchIndex = 0;
        while (touchIndex < touchCount) {
            touchEvent = touchEvents.get(touchIndex);
            if (touchEvent.type == TouchEvent.TOUCH_UP) {
                touchPoint.set(touchEvent.x, touchEvent.y);
                // Button rectangles are in interface units, so the 320x480 camera converts the
                // touch, not the world camera.
                camera.touchToWorld(touchPoint);
                if (gameState == 2) {
                    if (OverlapTester.pointInRectangle(resumeButton, touchPoint)
                            || OverlapTester.pointInRectangle(retryButton, touchPoint)) {
                        pauseFlag = 0;
                        gameState = 1;
                        if (SaveData.musicEnabled) {
                            GameAssets.music.play();
                        }
                        return;
                    }
                    if (OverlapTester.pointInRectangle(exitButton, touchPoint)) {
                        if (SaveData.musicEnabled) {
                            GameAssets.music.play();
                        }
                        MainActivity.adManager.onRoundEnd(0);
                        returnToMenu();
                        return;
                    }
                }
            }
            touchIndex++;
        }
    }

    /**
     * Runs one playing frame: folds this frame's touch events into touchState, steps the world
     * with it, launches the score popup, refreshes the score text and its side effects, and maps
     * world.state to the next gameState. Round-end saving, score submission and achievement
     * unlocking all happen here, once, when world.state turns 2.
     */
    private void updatePlaying(float deltaTime) {
        touchEvents = game.getInput().getTouchEvents();
        touchCount = touchEvents.size();
        // touchState resets every frame, so world.update sees 0 when no event arrives; otherwise
        // the last handled event in the batch decides it.
        touchState = 0;
        swipeDirection = 0;
        // Compensate for the world scrolling while the finger is down.
        accumulatedY += world.scroller.velocity.y * deltaTime;
        touchIndex = 0;
        while (touchIndex < touchCount) {
            touchEvent = touchEvents.get(touchIndex);
            // Presses, releases and drags are handled below; other types are ignored.
            if (touchEvent.type == TouchEvent.TOUCH_DOWN || touchEvent.type == TouchEvent.TOUCH_UP
                    || touchEvent.type == TouchEvent.TOUCH_DRAGGED) {
                // A press adds a trail entry for its pointer, becomes the drag start and clears
                // the scroll compensation.
                if (touchEvent.type == TouchEvent.TOUCH_DOWN) {
                    touchState = 1;
                    touchPoint.set(touchEvent.x, touchEvent.y);
                    worldRenderer.camera.touchToWorld(touchPoint);
                    worldPoint.set(touchPoint);
                    trail.add(new TrailPoint(worldPoint.x, worldPoint.y, touchEvent.pointer));
                    fingersDown++;
                    dragStartX = touchPoint.x;
                    dragStartY = touchPoint.y;
                    accumulatedY = 0.0F;
                } else if (touchEvent.type == TouchEvent.TOUCH_UP) {
                    // Every trail entry with the lifted pointer is removed; stepping loopIndex
                    // back after a removal keeps the loop on the element that shifted into that
                    // slot.
                    fingersDown--;
                    int pointer = touchEvent.pointer;
                    loopCount = trail.size();
                    loopIndex = 0;
                    while (loopIndex < loopCount) {
                        trailPoint = trail.get(loopIndex);
                        if (trailPoint.pointer == pointer) {
                            trail.remove(loopIndex);
                            loopCount--;
                            loopIndex--;
                        }
                        loopIndex++;
                    }
                    // Clamped so a release without a counted press never leaves the count
                    // negative.
                    if (fingersDown < 0) {
                        fingersDown = 0;
                    }
                    // While another finger is still down, its earliest recorded press becomes the
                    // active touch and the loop breaks, so the lifted finger produces no tap or
                    // swipe and any later events in the batch are skipped.
                    if (fingersDown != 0 && !trail.isEmpty()) {
                        touchState = 1;
                        touchPoint.set(trail.get(0).x, trail.get(0).y);
                        worldPoint.set(touchPoint);
                        dragStartX = touchPoint.x;
                        dragStartY = touchPoint.y;
                        accumulatedY = 0.0F;
                        break;
                    }
                    // The last finger has lifted, so all touch tracking is reset before the
                    // gesture is classified.
                    trail.clear();
                    fingersDown = 0;
                    touchPoint.set(touchEvent.x, touchEvent.y);
                    worldRenderer.camera.touchToWorld(touchPoint);
                    releaseX = touchPoint.x;
                    // Example: press at y 10, world scrolls 2 units while the finger is down, raw
                    // release at 12; adjusted releaseY is 10, so there is no vertical movement and
                    // an x change under 0.5 gives a tap.
                    releaseY = touchPoint.y - accumulatedY;
                    // Movement of at most 0.5 world units on both axes counts as a tap and gives
                    // touchState -1.
                    if (!(releaseX - dragStartX > 0.5F) && !(dragStartX - releaseX > 0.5F)
                            && !(dragStartY - releaseY > 0.5F) && !(releaseY - dragStartY > 0.5F)) {
                        touchState = -1;
                        touchPoint.set(dragStartX, dragStartY);
                    } else {
                        // Classify the swipe by its dominant axis.
                        if (dragStartY - releaseY > 0.0F) {
                            swipeDirection = 4;
                            swipeDistance = dragStartY - releaseY;
                        } else {
                            swipeDirection = 3;
                            swipeDistance = releaseY - dragStartY;
                        }
                        // Horizontal movement larger than the vertical replaces the code: 5 when
                        // the finger moved to lower x, 6 when it moved to higher x. Example: start
                        // (2, 5), release (4, 5.3) gives 3 with distance 0.3, then 2 > 0.3 gives
                        // 6.
                        if (dragStartX - releaseX > 0.0F) {
                            if (dragStartX - releaseX > swipeDistance) {
                                swipeDirection = 5;
                            }
                        } else if (releaseX - dragStartX > swipeDistance) {
                            swipeDirection = 6;
                        }
                        touchState = swipeDirection;
                        // touchPoint goes back to the press position; world.update still receives
                        // worldPoint, which also holds the press position.
                        touchPoint.set(dragStartX, dragStartY);
                    }
                } else if (touchEvent.type == TouchEvent.TOUCH_DRAGGED) {
                    // A drag only sets touchState 2; worldPoint keeps the press position.
                    dragPoint.set(touchEvent.x, touchEvent.y);
                    worldRenderer.camera.touchToWorld(dragPoint);
                    touchState = 2;
                }
            }
            touchIndex++;
        }
        // The world always steps, even when no event arrived, with touchState 0 in that case.
        world.update(deltaTime, touchState, worldPoint);
        scorePopup.update(deltaTime);
        secondScorePopup.update(deltaTime);
        // The popup is started only when not already active, so frames where roundStarted stays 1
        // do not restart it mid-flight.
        if (world.ball.roundStarted == 1) {
            scoreDisplay = String.valueOf(world.score);
            Dart popup = scorePopup;
            Vector2 center = screenCenter;
            if (popup.active != 1) {
                popup.alpha = 1.0F;
                popup.baseY = center.y;
                popup.position.set(center.x, center.y);
                popup.velocity.set(-120.0F, 400.0F);
                popup.active = 1;
            }
        }
        // Runs once per score change, not once per point, so SaveData.totalPoints counts changes.
        if (world.score != lastScore) {
            lastScore = world.score;
            scoreString = "" + lastScore;
            if (bestMode == 0) {
                scoreString = scoreString + "/0";
            }
            SaveData.totalPoints++;
            // Above 50 the round is marked for an ad call at results and gameCount is forced to 2.
            // Example: at results the restart bumps gameCount to 3, 3%3 is 0 so no loadAd there,
            // and the next round's constructor sees (3+1)%3 == 1 and leaves adFlag at 0.
            if (world.score > 50) {
                adFlag = 1;
                MainActivity.gameCount = 2;
            } else if (world.score > 20) {
                MainActivity.adManager.loadAd();
            }
            // Daily scores reload at most once per three finished games, and only after the score
            // passes 7; the counter restarts at 0.
            if (world.score > 7 && SaveData.gamesSinceRefresh == 3) {
                SaveData.gamesSinceRefresh = 0;
                MainActivity.instance.loadDailyScores();
            }
        }
        // Setting 3 makes update return to state 1 on the next frame; for that frame render draws
        // the score at the left.
        if (world.state == 1) {
            gameState = 3;
        }
        // Round over. newBest is decided against SaveData.bestScore as it stands before
        // saveSettings receives this score, and the score is submitted only when it beats
        // SaveData.submittedBest.
        if (world.state == 2) {
            SaveData.totalPoints = 0;
            // Capped at 3 so the equality check in the score-change block can match.
            if (SaveData.gamesSinceRefresh < 3) {
                SaveData.gamesSinceRefresh++;
            }
            if (lastScore > SaveData.bestScore) {
                newBest = 1;
            }
            SaveData.saveSettings(GameAssets.game.getFileIO(), lastScore);
            if (lastScore > SaveData.submittedBest) {
                SaveData.submittedBest = lastScore;
                SaveData.forceReload = true;
                MainActivity.instance.submitScore();
            }
            SaveData.unlockAchievements(GameAssets.game.getFileIO());
            gameState = 4;
            resultsShown = true;
            SocialHelper.showButton();
            SocialHelper.placeButtonTopRight();
            // Starts the 0.5 s window in which updateResults ignores touches.
            elapsedTime = 0.0F;
        }
        // State 6 shares the results handler and drawing with 4, but skips the saving and
        // submission above.
        if (world.state == 3) {
            gameState = 6;
        }
    }

    /**
     * With a photo result showing (resultState 1) it only dismisses the photo and stays on this
     * screen, so the back key first closes the photo. Otherwise it also clears the static
     * instance, sets gameState 5, saves lastScore and replaces the screen according to levelMode.
     */
    private void returnToMenu() {
        if (MainActivity.resultState == 1) {
            MainActivity.capturedBitmap = null;
            MainActivity.resultState = 0;
            SocialHelper.hidePhoto();
        } else {
            MainActivity.capturedBitmap = null;
            MainActivity.resultState = 0;
            SocialHelper.hidePhoto();
            SaveData.totalPoints = 0;
            instance = null;
            gameState = 5;
            SaveData.saveSettings(GameAssets.game.getFileIO(), lastScore);
            if (levelMode == 0) {
                game.setScreen(new MenuScene(game));
            } else {
                game.setScreen(new GameScreen2(game));
            }
        }
    }

    /**
     * Runs the results view for states 4 and 6: the invite countdown, a one-frame ad call, the
     * blessing animation, photo capture, and touches on the photo band, the two service buttons,
     * or anywhere else to restart. Most touch branches return at once, ending the frame.
     */
    private void updateResults(float deltaTime) {
        // A nonzero countdown rises by one per results frame; on reaching 10 it resets to 0 and
        // posts the invite task to the UI thread. Example: starting at 1, the task runs nine
        // frames later.
        if (SaveData.inviteCountdown != 0) {
            if (SaveData.inviteCountdown == 10) {
                SaveData.inviteCountdown = 0;
                GameAssets.game.runOnUiThread(SocialHelper.inviteFriendsTask);
            } else {
                SaveData.inviteCountdown++;
            }
        }
        // The ad call takes the whole frame; animation and touches resume on the next one.
        if (adFlag == 1) {
            adFlag = 0;
            MainActivity.adManager.onRoundEnd(0);
        } else {
            // Scale bounces between minScale and maxScale by reversing velocity.y at either bound.
            // Example: from 31 at 320 per second it passes 160 after about 0.4 s and starts
            // shrinking.
            Emblem current = emblem;
            if (current.active != 0) {
                current.elapsed += deltaTime;
                if (current.scaleX > current.maxScale) {
                    current.velocity.y = -current.velocity.y;
                }
                if (current.scaleX < current.minScale) {
                    current.velocity.y = -current.velocity.y;
                }
                current.scaleX += current.velocity.y * deltaTime;
                current.scaleY += current.velocity.y * deltaTime;
                current.rotation += current.rotationSpeed * deltaTime;
                // A nonzero duration stops the animation once elapsed reaches it; elapsed returns
                // to 0, so the fades below skip that frame.
                if (current.duration != 0.0F && current.elapsed >= current.duration) {
                    current.velocity.set(0.0F, 0.0F);
                    current.active = 0;
                    current.elapsed = 0.0F;
                }
                // Alpha fades after a fifth of the duration. Example: duration 3 starts the fade
                // at 0.6 s at 1/(3 - 3/2.2), about 0.61 per second, and overlayAlpha starts
                // dropping by 1 per second after 3/1.3, about 2.31 s.
                if (current.elapsed > current.duration / 5.0F) {
                    current.alpha -= deltaTime / (current.duration - current.duration / 2.2F);
                }
                if (current.elapsed > current.duration / 1.3F) {
                    current.overlayAlpha -= deltaTime;
                }
            }
            // The share button comes back once the dark overlay is below 0.7; with duration 3 that
            // is about 2.6 s into the animation.
            if (emblem.overlayAlpha < 0.7F && !resultsShown) {
                resultsShown = true;
                SocialHelper.showButton();
            }
            // A pending blessing starts the animation at (160, 300), hides the share button until
            // the overlay fades, and plays its sound.
            if (SaveData.blessingFlag == 1) {
                SaveData.blessingFlag = 0;
                Emblem blessing = emblem;
                Vector2 start = bubblePos.set(160.0F, 300.0F);
                // An animation already running is left as it is; the button and sound steps below
                // still run.
                if (blessing.active != 1) {
                    blessing.position.set(start.x, start.y);
                    blessing.velocity.set(0.0F, 320.0F);
                    blessing.scaleX = 31.0F;
                    blessing.scaleY = 31.0F;
                    blessing.maxScale = 160.0F;
                    blessing.minScale = 31.0F;
                    blessing.duration = 3.0F;
                    blessing.rotationSpeed = 90.0F;
                    blessing.alpha = 1.0F;
                    blessing.overlayAlpha = 1.0F;
                    blessing.elapsed = 0.0F;
                    blessing.active = 1;
                }
                resultsShown = false;
                SocialHelper.hideButton();
                GameAssets.playSound(GameAssets.blessingSound);
            }
            touchEvents = game.getInput().getTouchEvents();
            touchCount = touchEvents.size();
            // A photo requested last frame is captured and shown only if resultState is still 1;
            // any other positive value is reset to 0.
            if (captureFlag == 1) {
                captureFlag = 0;
                if (MainActivity.resultState > 0) {
                    if (MainActivity.resultState == 1) {
                        SocialHelper.captureScreenshot();
                        if (MainActivity.resultState == 1) {
                            SocialHelper.showPhoto();
                        }
                    } else {
                        MainActivity.resultState = 0;
                    }
                }
            }
            // Touches are ignored for the first 0.5 s after the round ends.
            if (!(elapsedTime < 0.5F)) {
                touchIndex = 0;
                while (touchIndex < touchCount) {
                    touchEvent = touchEvents.get(touchIndex);
                    if (touchEvent.type == TouchEvent.TOUCH_DRAGGED || touchEvent.type == TouchEvent.TOUCH_UP
                            || touchEvent.type == TouchEvent.TOUCH_DOWN) {
                        touchPoint.set(touchEvent.x, touchEvent.y);
                        camera.touchToWorld(touchPoint);
                        // While a photo is shown, any press goes to challengeFriends and ends the
                        // frame.
                        if (touchEvent.type == TouchEvent.TOUCH_DOWN && MainActivity.resultState == 1) {
                            SocialHelper.challengeFriends();
                            return;
                        }
                        // A press only records its position; actions fire on drag or release.
                        if (touchEvent.type == TouchEvent.TOUCH_DOWN) {
                            lastTouch.x = touchPoint.x;
                            lastTouch.y = touchPoint.y;
                        } else {
                            if (touchEvent.type == TouchEvent.TOUCH_UP || touchEvent.type == TouchEvent.TOUCH_DRAGGED) {
                                // The band between y 380 and 480 requests a photo when none is
                                // pending or shown, and always ends the frame.
                                if (touchPoint.y > 380.0F && touchPoint.y < 480.0F) {
                                    if (captureFlag == 0 && MainActivity.resultState == 0) {
                                        GameAssets.playSound(GameAssets.clickSound);
                                        captureFlag = 1;
                                        SocialHelper.takePhoto();
                                    }
                                    return;
                                }
                                // Both service buttons store a pendingAction code and ask
                                // MainActivity to run it; the achievements button also unlocks
                                // achievements first.
                                if (OverlapTester.pointInRectangle(scoreButton, touchPoint)) {
                                    GameAssets.playSound(GameAssets.clickSound);
                                    SaveData.pendingAction = 7;
                                    MainActivity.instance.runPendingGamesAction();
                                    return;
                                }
                                if (OverlapTester.pointInRectangle(achievementsButton, touchPoint)) {
                                    GameAssets.playSound(GameAssets.clickSound);
                                    SaveData.unlockAchievements(GameAssets.game.getFileIO());
                                    SaveData.pendingAction = 6;
                                    MainActivity.instance.runPendingGamesAction();
                                    return;
                                }
                            }
                            if (touchEvent.type != TouchEvent.TOUCH_UP && touchEvent.type != TouchEvent.TOUCH_DRAGGED) {
                                return;
                            }
                            // Example: gameCount 4 becomes 5, 5%3 == 2 so an ad loads; the next
                            // round's constructor then sees (5+1)%3 == 0 and sets adFlag.
                            if (adShown == 0) {
                                adShown = 1;
                                if (++MainActivity.gameCount % 3 == 2) {
                                    MainActivity.adManager.loadAd();
                                }
                            }
                            // A restart keeps the easy mode but always uses level 1 and no
                            // tutorial.
                            if (isEasyMode) {
                                game.setScreen(new GameScreen(game, 1, 1, false));
                            } else {
                                game.setScreen(new GameScreen(game, 0, 1, false));
                            }
                        }
                    }
                    touchIndex++;
                }
            }
        }
    }

    /**
     * Only active play is paused; other states are left as they are.
     */
    @Override
    public final void onPause() {
        if (gameState == 1) {
            gameState = 2;
        }
    }

    /**
     * Fades, the hint flash and music run on the raw frame time before the clamp; the state
     * handlers then run with at most 0.017 s.
     */
    @Override
    public final void update(float deltaTime) {
        if (exitFlag == 1) {
            game.setScreen(new GameScreen(game, 0, 1, false));
        } else {
            openingFade.update(deltaTime);
            messageFade.update(deltaTime);
            slowFade.update(deltaTime);
            Sparkle hint = this.hintAnimator;
            // Flash sequence: after 0.5 s it picks a random offset of up to 20 either way and
            // plays a sound, flickers alpha randomly until 1.5 s, then turns itself off.
            if (hint.active != 0) {
                hint.timer += deltaTime;
                if (hint.timer > 0.5F && hint.phase == 0) {
                    hint.offset = hint.random.nextFloat() * 20.0F;
                    if (hint.random.nextFloat() > 0.5F) {
                        hint.offset = -hint.offset;
                    }
                    hint.phase = 1;
                    GameAssets.playSound(GameAssets.flashSound, 0.9F);
                }
                if (hint.timer > 1.5F && hint.phase == 1) {
                    hint.phase = 0;
                    hint.timer = 0.0F;
                    hint.active = 0;
                    hint.alpha = 0.0F;
                    hint.timer = 0.0F;
                }
                if (hint.phase == 1) {
                    hint.alpha = hint.random.nextFloat();
                } else {
                    hint.alpha = 0.0F;
                }
            }
            // Outside results, music fades out during the first 10 s of roundTime and is restored
            // after; in results it fades in.
            if (SaveData.musicEnabled) {
                if (gameState != 4) {
                    if (world.roundTime < 10.0F) {
                        SaveData.fadeOutMusic(deltaTime);
                    } else {
                        SaveData.restoreMusic(deltaTime);
                    }
                } else {
                    SaveData.fadeInMusic(deltaTime);
                }
            }
            // Example: a 0.05 s frame steps the game as 0.017 s, so long frames slow the game
            // instead of making it jump.
            if (deltaTime > 0.017F) {
                deltaTime = 0.017F;
            }
            // Any exception from a handler is caught and discarded, so the frame just ends.
            try {
                elapsedTime += deltaTime;
                switch (gameState) {
                    case 0:
                        // State 0 builds scoreString the same way as updatePlaying.
                        if (world.score != lastScore) {
                            lastScore = world.score;
                            scoreString = "" + lastScore;
                            if (bestMode == 0) {
                                scoreString = scoreString + "/0";
                            }
                        }
                        // Normal non-tutorial rounds start at once; easy and tutorial rounds wait
                        // for a press.
                        if (!isEasyMode && !tutorial) {
                            gameState = 1;
                            world.ball.position.y = -0.6F;
                            this.hintAnimator.reset();
                            break;
                        }
                        touchEvents = game.getInput().getTouchEvents();
                        touchCount = touchEvents.size();
                        touchIndex = 0;
                        while (touchIndex < touchCount) {
                            touchEvent = touchEvents.get(touchIndex);
                            if (touchEvent.type != TouchEvent.TOUCH_DOWN && touchEvent.type != TouchEvent.TOUCH_UP) {
                                touchIndex++;
                                continue;
                            }
                            // The breaks here leave the event loop, not the switch; a release
                            // before any press only repositions the ball and clears fingersDown.
                            if (touchEvent.type == TouchEvent.TOUCH_DOWN) {
                                world.ball.position.y = -0.6F;
                                gameState = 1;
                                this.hintAnimator.reset();
                                break;
                            }
                            world.ball.position.y = -0.6F;
                            fingersDown = 0;
                            break;
                        }
                        break;
                    case 1:
                        updatePlaying(deltaTime);
                        break;
                    case 2:
                    case 5:
                        updateMenu();
                        break;
                    // State 3 lasts a single frame.
                    case 3:
                        gameState = 1;
                        break;
                    case 4:
                    case 6:
                        updateResults(deltaTime);
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {}
        }
    }

    /**
     * Toggles between play and pause, pausing or resuming music; in any other state it goes to
     * returnToMenu, which first dismisses a shown photo.
     */
    @Override
    public final void onBackPressed() {
        if (gameState == 1) {
            pauseFlag = 1;
            gameState = 2;
            if (SaveData.musicEnabled) {
                GameAssets.music.pause();
            }
        } else if (gameState == 2) {
            pauseFlag = 0;
            gameState = 1;
            if (SaveData.musicEnabled) {
                GameAssets.music.play();
            }
        } else {
            returnToMenu();
        }
    }

    /**
     * Draws two passes: the world through renderer.camera, then the interface through the 320x480
     * camera, ending each batch before switching cameras. Any exception while drawing is caught
     * and the frame is dropped.
     */
    @Override
    public final void render(float deltaTime) {
        try {
            glContext = glGraphics.getGL();
            glContext.glClear(GL10.GL_COLOR_BUFFER_BIT);
            glContext.glEnable(GL10.GL_TEXTURE_2D);
            Player renderer = worldRenderer;
            // While playing, the camera follows 2 units above the ball once the ball passes y 4;
            // at round end it centers on the ball; otherwise it stays where it is.
            if (renderer.world.ball.position.y >= 4.0F && renderer.world.state != 2) {
                renderer.camera.position.y = renderer.world.ball.position.y + 2.0F;
            } else if (renderer.world.state == 2) {
                renderer.camera.position.y = renderer.world.ball.position.y;
            }
            renderer.camera.setViewportAndMatrices();
            // cameraBottom sits 6 units below the camera, so offsets from it place sprites
            // relative to the view; the background at cameraBottom + 6 lines up with the camera.
            renderer.cameraBottom = renderer.camera.position.y - 6.0F;
            glContext.glEnable(GL10.GL_BLEND);
            glContext.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            renderer.batcher.beginBatch(GameAssets.atlas);
            renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 6.0F, 9.0F, 13.0F, GameAssets.backgroundRegion);
            // Easy-mode hints ramp in over the first 3 s and fade out after 40 s. Example:
            // roundTime 2 gives 0.2, 5 is capped at 0.3, 46 gives 0.1, and 49 or later gives 0.
            if (instance.gameState == 1 && renderer.world.ball.position.y < 60.0F && instance.isEasyMode) {
                if (renderer.world.roundTime < 40.0F) {
                    renderer.hintAlpha = renderer.world.roundTime / 10.0F;
                    if (renderer.hintAlpha > 0.3F) {
                        renderer.hintAlpha = 0.3F;
                    }
                } else {
                    renderer.hintAlpha = 0.3F - (renderer.world.roundTime - 40.0F) / 30.0F;
                    if (renderer.hintAlpha < 0.0F) {
                        renderer.hintAlpha = 0.0F;
                    }
                }
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 4.0F, 0.25F, 5.0F, GameAssets.blockRegion,
                        renderer.hintAlpha);
                // The left hint shows when the ball is right of 3.8 and the right hint when it is
                // left of 4.2, so both show between them; the swipe arrows use 2.3 times the hint
                // alpha.
                if (renderer.world.ball.position.x > 3.8F) {
                    renderer.batcher.drawSprite(1.97F, renderer.cameraBottom + 4.95F, 1.75F, 1.3F,
                            GameAssets.leftHintRegion, renderer.hintAlpha);
                    renderer.batcher.drawSprite(1.6F, renderer.cameraBottom + 3.5F, -0.7F, 1.4F, -20.0F,
                            GameAssets.swipeHintRegion, renderer.hintAlpha * 2.3F);
                }
                if (renderer.world.ball.position.x < 4.2F) {
                    renderer.batcher.drawSprite(5.77F, renderer.cameraBottom + 4.95F, 1.75F, 1.3F,
                            GameAssets.rightHintRegion, renderer.hintAlpha);
                    renderer.batcher.drawSprite(6.07F, renderer.cameraBottom + 3.5F, 0.7F, 1.4F, 20.0F,
                            GameAssets.swipeHintRegion, renderer.hintAlpha * 2.3F);
                }
            }
            if (renderer.world.state == 2) {
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 10.7F, 8.0F, 1.2F, GameAssets.bannerRegion, 0.6F);
                renderer.batcher.drawSprite(1.6F, renderer.cameraBottom + 10.7F, 2.0F, 2.1F,
                        GameAssets.challengeIconRegion);
                GameAssets.font.drawText(renderer.batcher, "Challenge Friends", 2.83F, renderer.cameraBottom + 10.65F,
                        0.2F, 0.3F);
                renderer.batcher.drawSprite(6.75F, renderer.cameraBottom + 10.7F, 0.7F, 0.5F, GameAssets.arrowRegion);
            }
            // Seventeen blocks at x 0 to 8 in steps of 0.5, alternating between baseline + 101 and
            // + 100.5, form a zigzag row.
            if (renderer.world.state != 2) {
                renderer.index = 0;
                while (renderer.index <= 16) {
                    if (renderer.index % 2 == 0) {
                        renderer.batcher.drawSprite(renderer.index * 0.5F, renderer.world.ball.baseline + 101.0F, 0.5F,
                                0.5F, GameAssets.blockRegion);
                    } else {
                        renderer.batcher.drawSprite(renderer.index * 0.5F, renderer.world.ball.baseline + 100.5F, 0.5F,
                                0.5F, GameAssets.blockRegion);
                    }
                    renderer.index++;
                }
            }
            // Side pillars every 6 units from y 0 to 894, drawn only within 12 units of the
            // camera; the right pillar sits 2 units lower.
            if (renderer.world.state != 2) {
                renderer.index = 0;
                while (renderer.index < 150) {
                    if (renderer.index * 6 < renderer.cameraBottom + 6.0F + 12.0F
                            && renderer.index * 6 > renderer.cameraBottom + 6.0F - 12.0F) {
                        renderer.batcher.drawSprite(0.1F, renderer.index * 6, 0.4F, 4.0F, GameAssets.blockRegion);
                        renderer.batcher.drawSprite(7.9F, renderer.index * 6 - 2, 0.4F, 4.0F, GameAssets.blockRegion);
                    }
                    renderer.index++;
                }
            }
            // Fixed side blocks that move with the view whenever world.state is not 0.
            if (renderer.world.state != 0) {
                renderer.batcher.drawSprite(0.1F, renderer.cameraBottom + 10.0F, 0.4F, 4.2F, GameAssets.blockRegion);
                renderer.batcher.drawSprite(7.9F, renderer.cameraBottom + 9.7F, 0.4F, 4.6F, GameAssets.blockRegion);
                renderer.batcher.drawSprite(0.1F, renderer.cameraBottom + 3.4F, 0.4F, 4.0F, GameAssets.blockRegion);
                renderer.batcher.drawSprite(7.9F, renderer.cameraBottom + 2.7F, 0.4F, 3.0F, GameAssets.blockRegion);
            }
            // Coins are drawn only during play, each with the animation frame for its own
            // stateTime.
            if (renderer.world.state != 2) {
                if (instance.gameState == 1) {
                    renderer.count = renderer.world.coins.size();
                    renderer.index = 0;
                    while (renderer.index < renderer.count) {
                        renderer.world.currentCoin = renderer.world.coins.get(renderer.index);
                        if (!(renderer.world.currentCoin.position.y < renderer.camera.position.y - 7.0F)
                                || !(renderer.world.currentCoin.position.y > renderer.camera.position.y + 7.0F)) {
                            renderer.region = GameAssets.coinAnimation.getKeyFrame(renderer.world.currentCoin.stateTime, 0);
                            renderer.batcher.drawSprite(renderer.world.currentCoin.position.x,
                                    renderer.world.currentCoin.position.y, 0.7F, 0.7F, renderer.region);
                        }
                        renderer.index++;
                    }
                }
                renderer.count = renderer.world.obstacles.size();
                renderer.index = 0;
                while (renderer.index < renderer.count) {
                    renderer.world.currentObstacle = renderer.world.obstacles.get(renderer.index);
                    renderer.batcher.drawSprite(renderer.world.currentObstacle.position.x,
                            renderer.world.currentObstacle.position.y, 2.0F, 0.5F, GameAssets.blockRegion);
                    renderer.index++;
                }
                // During play: shadow offset below by a third of the ball size, the wheel if
                // active, the ball sprite for its type 0 to 2, a bonus marker when hits is 1, and
                // the controls sprite for the first 20 s.
                if (instance.gameState == 1) {
                    renderer.batcher.drawSprite(renderer.world.ball.position.x,
                            renderer.world.ball.position.y - renderer.world.ball.size / 3.0F, renderer.world.ball.size,
                            renderer.world.ball.size, GameAssets.shadowRegion, 0.9F);
                    if (renderer.world.wheel.active != 0) {
                        renderer.batcher.drawSprite(renderer.world.wheel.position.x, renderer.world.wheel.position.y,
                                renderer.world.wheel.scaleX, renderer.world.wheel.scaleY, GameAssets.wheelRegion);
                    }
                    if (renderer.world.ball.type == 0) {
                        renderer.batcher.drawSprite(renderer.world.ball.position.x, renderer.world.ball.position.y,
                                renderer.world.ball.size, renderer.world.ball.size, GameAssets.ballType0Region);
                    }
                    if (renderer.world.ball.type == 1) {
                        renderer.batcher.drawSprite(renderer.world.ball.position.x, renderer.world.ball.position.y,
                                renderer.world.ball.size, renderer.world.ball.size, GameAssets.ballType1Region);
                    }
                    if (renderer.world.ball.type == 2) {
                        renderer.batcher.drawSprite(renderer.world.ball.position.x, renderer.world.ball.position.y,
                                renderer.world.ball.size, renderer.world.ball.size, GameAssets.ballType2Region);
                    }
                    if (renderer.world.ball.hits == 1) {
                        renderer.batcher.drawSprite(
                                renderer.world.ball.position.x + renderer.world.ball.size / 2.0F + 0.1F,
                                renderer.world.ball.position.y + renderer.world.ball.size / 2.0F + 0.1F,
                                renderer.world.ball.size / 4.0F, renderer.world.ball.size / 4.0F,
                                GameAssets.bonusRegion, 0.5F);
                    }
                    if (renderer.world.roundTime < 20.0F) {
                        renderer.batcher.drawSprite(4.0F, 1.3F, 7.0F, 2.3F, GameAssets.controlsRegion, 0.5F);
                    }
                }
            } else {
                // At round end the ball is drawn large at 4x4 with its type's region.
                if (renderer.world.ball.type == 0) {
                    renderer.batcher.drawSprite(renderer.world.ball.position.x, renderer.world.ball.position.y - 0.1F,
                            4.0F, 4.0F, GameAssets.bigBallType0Region, 0.8F);
                }
                if (renderer.world.ball.type == 1) {
                    renderer.batcher.drawSprite(renderer.world.ball.position.x, renderer.world.ball.position.y - 0.1F,
                            4.0F, 4.0F, GameAssets.bigBallType1Region, 0.8F);
                }
                if (renderer.world.ball.type == 2) {
                    renderer.batcher.drawSprite(renderer.world.ball.position.x, renderer.world.ball.position.y - 0.1F,
                            4.0F, 4.0F, GameAssets.bigBallType2Region, 0.8F);
                }
            }
            // Each message phase dims the view at a third of messageFade alpha, then draws its
            // panel at full fade alpha; phase 4 has no close icon, and phase 3 chooses the
            // tutorial panel when world.tutorial is 1.
            if (renderer.world.phase == 1) {
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 6.0F, 9.0F, 13.0F, GameAssets.blockRegion,
                        instance.messageFade.alpha / 3.0F);
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 3.7F, 5.0F, 0.94F, GameAssets.messageRegion1,
                        instance.messageFade.alpha);
                renderer.batcher.drawSprite(6.34F, renderer.cameraBottom + 3.98F, 0.8F, 0.7F, GameAssets.closeRegion,
                        instance.messageFade.alpha);
            } else if (renderer.world.phase == 3) {
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 6.0F, 9.0F, 13.0F, GameAssets.blockRegion,
                        instance.messageFade.alpha / 3.0F);
                if (renderer.world.tutorial == 1) {
                    renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 3.7F, 5.0F, 0.94F,
                            GameAssets.tutorialMessageRegion, instance.messageFade.alpha);
                } else {
                    renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 3.7F, 5.0F, 0.94F,
                            GameAssets.messageRegion3, instance.messageFade.alpha);
                }
                renderer.batcher.drawSprite(6.34F, renderer.cameraBottom + 3.98F, 0.8F, 0.7F, GameAssets.closeRegion,
                        instance.messageFade.alpha);
            } else if (renderer.world.phase == 4) {
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 6.0F, 9.0F, 13.0F, GameAssets.blockRegion,
                        instance.messageFade.alpha / 3.0F);
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 3.7F, 5.0F, 0.94F, GameAssets.messageRegion4,
                        instance.messageFade.alpha);
            } else if (renderer.world.phase == 5) {
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 6.0F, 9.0F, 13.0F, GameAssets.blockRegion,
                        instance.messageFade.alpha / 3.0F);
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 3.7F, 5.0F, 0.94F, GameAssets.messageRegion5,
                        instance.messageFade.alpha);
                renderer.batcher.drawSprite(6.34F, renderer.cameraBottom + 3.98F, 0.8F, 0.7F, GameAssets.closeRegion,
                        instance.messageFade.alpha);
            } else if (renderer.world.phase == 7) {
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 6.0F, 9.0F, 13.0F, GameAssets.blockRegion,
                        instance.messageFade.alpha / 3.0F);
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 3.7F, 5.0F, 0.94F, GameAssets.messageRegion3,
                        instance.messageFade.alpha);
                renderer.batcher.drawSprite(6.34F, renderer.cameraBottom + 3.98F, 0.8F, 0.7F, GameAssets.closeRegion,
                        instance.messageFade.alpha);
            } else if (renderer.world.phase == 8) {
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 6.0F, 9.0F, 13.0F, GameAssets.blockRegion,
                        instance.messageFade.alpha / 3.0F);
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 3.7F, 5.0F, 0.94F, GameAssets.messageRegion8,
                        instance.messageFade.alpha);
                renderer.batcher.drawSprite(6.34F, renderer.cameraBottom + 3.98F, 0.8F, 0.7F, GameAssets.closeRegion,
                        instance.messageFade.alpha);
            } else if (renderer.world.phase == 9) {
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 6.0F, 9.0F, 13.0F, GameAssets.blockRegion,
                        instance.messageFade.alpha / 3.0F);
                renderer.batcher.drawSprite(4.0F, renderer.cameraBottom + 3.7F, 5.0F, 0.94F, GameAssets.messageRegion9,
                        instance.messageFade.alpha);
                renderer.batcher.drawSprite(6.34F, renderer.cameraBottom + 3.98F, 0.8F, 0.7F, GameAssets.closeRegion,
                        instance.messageFade.alpha);
            }
            // The world batch must end before the interface camera is set.
            renderer.batcher.endBatch();
            glContext.glDisable(GL10.GL_BLEND);
            camera.setViewportAndMatrices();
            glContext.glEnable(GL10.GL_BLEND);
            glContext.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            spriteBatch.beginBatch(GameAssets.atlas);
            switch (gameState) {
                case 0:
                    // With scores loaded and not in easy mode, state 0 shows three top-score
                    // lines; -1 draws an arrow and -2 draws it with negative height. The highlight
                    // row sits at rankState*20 + 300, so 1 marks line one at 320, 0 line two at
                    // 300 and -1 line three at 280; -2 hides it.
                    if (MainActivity.instance.loadState == 1 && !isEasyMode) {
                        GameAssets.font.drawText(spriteBatch, MainActivity.instance.topScoreLine1, 66.0F, 320.0F, 8.0F,
                                10.0F, 0.7F);
                        if (MainActivity.instance.topScore1 == -1L) {
                            spriteBatch.drawSprite(247.0F, 320.0F, 10.0F, 12.0F, GameAssets.rankArrowRegion, 0.4F);
                        }
                        GameAssets.font.drawText(spriteBatch, MainActivity.instance.topScoreLine2, 66.0F, 300.0F, 8.0F,
                                10.0F, 0.7F);
                        if (MainActivity.instance.topScore2 == -1L) {
                            spriteBatch.drawSprite(247.0F, 300.0F, 10.0F, 12.0F, GameAssets.rankArrowRegion, 0.4F);
                        } else if (MainActivity.instance.topScore2 == -2L) {
                            spriteBatch.drawSprite(247.0F, 300.0F, 10.0F, -12.0F, GameAssets.rankArrowRegion, 0.4F);
                        }
                        GameAssets.font.drawText(spriteBatch, MainActivity.instance.topScoreLine3, 66.0F, 280.0F, 8.0F,
                                10.0F, 0.7F);
                        if (MainActivity.instance.topScore3 == -2L) {
                            spriteBatch.drawSprite(247.0F, 280.0F, 10.0F, -12.0F, GameAssets.rankArrowRegion, 0.4F);
                        }
                        if (MainActivity.instance.rankState != -2) {
                            spriteBatch.drawSprite(159.0F, MainActivity.instance.rankState * 20 + 300, 200.0F, 16.0F,
                                    GameAssets.highlightRegion, 0.07F);
                        }
                        if (SaveData.scorePeriod == 1) {
                            GameAssets.font.drawText(spriteBatch, "Weekly Score", 115.0F, 260.0F, 8.0F, 10.0F, 0.7F);
                        } else {
                            GameAssets.font.drawText(spriteBatch, "Daily Score", 119.0F, 260.0F, 8.0F, 10.0F, 0.7F);
                        }
                        spriteBatch.drawSprite(159.0F, 260.0F, 200.0F, 16.0F, GameAssets.highlightRegion, 0.07F);
                        GameAssets.font.drawText(spriteBatch, "Tap To Start", 115.0F, 220.0F, 8.0F, 10.0F);
                        if (!MainActivity.instance.rankMessage.equals("")) {
                            spriteBatch.drawSprite(160.0F, 170.0F, 320.0F, 16.0F, GameAssets.highlightRegion, 0.1F);
                            // The message starts 4 units left of 160 for each character. Example:
                            // 10 characters start at x 120.
                            GameAssets.font.drawText(spriteBatch, MainActivity.instance.rankMessage,
                                    160 - MainActivity.instance.rankMessage.length() * 4, 170.0F, 8.0F, 10.0F, 0.7F);
                        }
                        spriteBatch.drawSprite(160.0F, 52.0F, 280.0F, 92.0F, GameAssets.controlsRegion, 0.5F);
                        break;
                    }
                    if (isEasyMode) {
                        spriteBatch.drawSprite(160.0F, 52.0F, 280.0F, 92.0F, GameAssets.controlsRegion, 0.5F);
                        GameAssets.font.drawText(spriteBatch, "Tap To Start", 105.0F, 240.0F, 10.0F, 12.0F, 0.9F);
                        break;
                    }
                    GameAssets.font.drawText(spriteBatch, "Tap To Start", 105.0F, 240.0F, 10.0F, 12.0F, 0.9F);
                    spriteBatch.drawSprite(160.0F, 52.0F, 280.0F, 92.0F, GameAssets.controlsRegion, 0.5F);
                    break;
                case 1:
                    // Right-aligned at 14 units per character. Example: "123" starts at x 258.
                    GameAssets.font.drawText(spriteBatch, scoreString, 300 - scoreString.length() * 14, 465.0F,
                            14.0F, 14.0F);
                    // Popup size grows with height as 40 + (y - 240)/3 and its x shifts left by
                    // half the rise. Example: y 300 gives size 60 shifted 30 left; it is skipped
                    // once y is 162 or lower.
                    if (scorePopup.active == 1 && 40.0F + (scorePopup.position.y - 240.0F) / 2.0F > 1.0F) {
                        GameAssets.scoreFont.drawText(spriteBatch, scoreDisplay,
                                scorePopup.position.x - (scorePopup.position.y - 240.0F) / 2.0F + 15.0F, scorePopup.position.y,
                                40.0F + (scorePopup.position.y - 240.0F) / 3.0F, 40.0F + (scorePopup.position.y - 240.0F) / 3.0F,
                                scorePopup.alpha);
                    }
                    break;
                case 2:
                case 5:
                    GameAssets.font.drawText(spriteBatch, scoreString, 300 - scoreString.length() * 14, 465.0F,
                            14.0F, 14.0F);
                    // State 5 draws only the score; the pause panel is drawn for state 2 alone.
                    if (gameState != 5) {
                        spriteBatch.drawSprite(160.0F, 240.0F, 320.0F, 480.0F, GameAssets.blockRegion, 0.9F);
                        spriteBatch.drawSprite(160.0F, 240.0F, 320.0F, 130.0F, GameAssets.bannerRegion);
                        spriteBatch.drawSprite(80.0F, 295.0F, 100.0F, 20.0F, GameAssets.titleBarRegion);
                        spriteBatch.drawSprite(30.0F, 295.0F, 10.0F, 9.0F, GameAssets.pauseIconRegion);
                        spriteBatch.drawSprite(106.0F, 242.0F, 61.0F, 56.0F, GameAssets.resumeIconRegion);
                        spriteBatch.drawSprite(214.0F, 242.0F, 61.0F, 56.0F, GameAssets.exitIconRegion);
                        GameAssets.font.drawText(spriteBatch, "Resume", 87.0F, 205.0F, 9.0F, 14.0F);
                        GameAssets.font.drawText(spriteBatch, "Exit", 201.0F, 205.0F, 9.0F, 14.0F);
                        spriteBatch.drawSprite(280.0F, 297.0F, 48.0F, 44.0F, GameAssets.closeRegion);
                        GameAssets.font.drawText(spriteBatch, "Paused", 53.0F, 295.0F, 8.5F, 13.0F);
                    }
                    break;
                case 3:
                    GameAssets.scoreFont.drawText(spriteBatch, scoreString, 16.0F, 465.0F, 14.0F, 14.0F);
                    break;
                case 4:
                case 6:
                    {
                        // Centred at 10 units per character. Example: "42" starts at x 144.
                        GameAssets.scoreFont.drawText(spriteBatch, scoreString, 160 - scoreString.length() * 10 + 4,
                                368.0F, 20.0F, 20.0F);
                        GameAssets.font.drawText(spriteBatch, "Tap To Retry", 97.0F, 138.0F, 10.0F, 10.0F);
                        spriteBatch.drawSprite(160.0F, 120.0F, 320.0F, 1.0F, GameAssets.highlightRegion, 0.1F);
                        // When scores are loaded, the results view uses the same arrows and codes
                        // as state 0, with the highlight at rankState*20 + 70 (90, 70 or 50);
                        // otherwise it shows the saved best score, if positive.
                        if (MainActivity.instance.loadState == 1) {
                            spriteBatch.drawSprite(282.0F, 32.0F, 35.0F, 25.0F, GameAssets.scoreButtonRegion, 0.7F);
                            spriteBatch.drawSprite(36.0F, 30.0F, 26.0F, 28.0F, GameAssets.achievementsButtonRegion, 0.7F);
                            GameAssets.font.drawText(spriteBatch, MainActivity.instance.topScoreLine1, 64.0F, 90.0F, 8.0F,
                                    10.0F, 0.7F);
                            if (MainActivity.instance.topScore1 == -1L) {
                                spriteBatch.drawSprite(246.0F, 90.0F, 10.0F, 12.0F, GameAssets.rankArrowRegion, 0.4F);
                            }
                            GameAssets.font.drawText(spriteBatch, MainActivity.instance.topScoreLine2, 64.0F, 70.0F, 8.0F,
                                    10.0F, 0.7F);
                            if (MainActivity.instance.topScore2 == -1L) {
                                spriteBatch.drawSprite(246.0F, 70.0F, 10.0F, 12.0F, GameAssets.rankArrowRegion, 0.4F);
                            } else if (MainActivity.instance.topScore2 == -2L) {
                                spriteBatch.drawSprite(246.0F, 70.0F, 10.0F, -12.0F, GameAssets.rankArrowRegion, 0.4F);
                            }
                            GameAssets.font.drawText(spriteBatch, MainActivity.instance.topScoreLine3, 64.0F, 50.0F, 8.0F,
                                    10.0F, 0.7F);
                            if (MainActivity.instance.topScore3 == -2L) {
                                spriteBatch.drawSprite(246.0F, 50.0F, 10.0F, -12.0F, GameAssets.rankArrowRegion, 0.4F);
                            }
                            if (!MainActivity.instance.rankMessage.equals("")) {
                                spriteBatch.drawSprite(160.0F, 336.0F, 320.0F, 16.0F, GameAssets.highlightRegion, 0.1F);
                                GameAssets.font.drawText(spriteBatch, MainActivity.instance.rankMessage,
                                        160 - MainActivity.instance.rankMessage.length() * 4 + 10, 336.0F,
                                        8.0F, 10.0F, 0.7F);
                            }
                            if (MainActivity.instance.rankState != -2) {
                                spriteBatch.drawSprite(156.0F, MainActivity.instance.rankState * 20 + 70, 200.0F, 16.0F,
                                        GameAssets.highlightRegion, 0.07F);
                            }
                            if (SaveData.scorePeriod == 1) {
                                GameAssets.font.drawText(spriteBatch, "Weekly Score", 112.0F, 30.0F, 8.0F, 10.0F, 0.7F);
                            } else {
                                GameAssets.font.drawText(spriteBatch, "Daily Score", 116.0F, 30.0F, 8.0F, 10.0F, 0.7F);
                            }
                            spriteBatch.drawSprite(156.0F, 30.0F, 200.0F, 16.0F, GameAssets.highlightRegion, 0.07F);
                        } else {
                            spriteBatch.drawSprite(277.0F, 38.0F, 42.0F, 30.0F, GameAssets.scoreButtonRegion, 0.7F);
                            spriteBatch.drawSprite(42.0F, 36.0F, 30.0F, 32.0F, GameAssets.achievementsButtonRegion, 0.7F);
                            if (SaveData.bestScore > 0) {
                                scoreText = String.valueOf(SaveData.bestScore);
                                GameAssets.font.drawText(spriteBatch, scoreText,
                                        160 - scoreText.length() * 10 + 8.4F, 70.0F, 20.0F, 20.0F);
                                GameAssets.font.drawText(spriteBatch, "Best", 142.8F, 50.0F, 10.0F, 10.0F);
                            }
                        }
                        // The blessing draws a dark overlay, a banner and the spinning glow with
                        // the bonus icon, using the alphas stepped in updateResults.
                        if (emblem.active != 0) {
                            spriteBatch.drawSprite(160.0F, 240.0F, 360.0F, 520.0F, GameAssets.blockRegion,
                                    emblem.overlayAlpha);
                            spriteBatch.drawSprite(160.0F, 200.0F, 360.0F, 40.0F, GameAssets.bannerRegion, emblem.alpha);
                            GameAssets.font.drawText(spriteBatch, "You've got blessings", 80.0F, 200.0F, 8.0F, 12.0F,
                                    emblem.alpha);
                            spriteBatch.drawSprite(emblem.position.x, emblem.position.y, 160.0F, 160.0F,
                                    emblem.rotation, GameAssets.glowRegion, emblem.alpha);
                            spriteBatch.drawSprite(emblem.position.x, emblem.position.y, 36.0F, 34.0F,
                                    GameAssets.bonusRegion, emblem.alpha);
                        }
                        break;
                    }
                default:
                    break;
            }
            // Full-screen overlays come after the views so they cover them.
            if (openingFade.active != 0) {
                spriteBatch.drawSprite(160.0F, 240.0F, 326.0F, 490.0F, GameAssets.blockRegion, openingFade.alpha);
            }
            // The hint flash replaces the spotlight; outside play the spotlight follows the ball,
            // scaled by 40 into interface units. Example: ball x 4 gives x 160; a ball below
            // cameraBottom gets one extra unit up.
            if (hintAnimator.active != 0) {
                spriteBatch.drawSprite(160.0F, 240.0F, 326.0F, 490.0F, GameAssets.blockRegion, hintAnimator.alpha);
            } else if (gameState != 1) {
                if (newBest == 0) {
                    if (world.ball.position.y - worldRenderer.cameraBottom > 0.0F) {
                        spriteBatch.drawSprite(world.ball.position.x * 40.0F,
                                (world.ball.position.y - worldRenderer.cameraBottom) * 40.0F, 640.0F, 960.0F,
                                GameAssets.spotlightRegion, 0.7F);
                    } else {
                        spriteBatch.drawSprite(world.ball.position.x * 40.0F,
                                (world.ball.position.y - worldRenderer.cameraBottom + 1.0F) * 40.0F, 640.0F, 960.0F,
                                GameAssets.spotlightRegion, 0.7F);
                    }
                } else {
                    // With a new best, the spotlight uses x 167 and sits 3.4 units above the ball.
                    spriteBatch.drawSprite(167.0F, (world.ball.position.y - worldRenderer.cameraBottom + 3.4F) * 40.0F,
                            640.0F, 960.0F, GameAssets.spotlightRegion, 0.7F);
                }
            }
            // A shown photo draws a backdrop, and the title and footer move closer to the middle
            // when the captured bitmap is not taller than it is wide.
            if (MainActivity.resultState == 1) {
                spriteBatch.drawSprite(160.0F, 240.0F, 330.0F, 490.0F, GameAssets.photoBackdropRegion);
                if (MainActivity.capturedBitmap.getWidth() < MainActivity.capturedBitmap.getHeight()) {
                    spriteBatch.drawSprite(160.0F, 420.0F, 240.0F, 48.0F, GameAssets.photoTitleRegion, 0.8F);
                    spriteBatch.drawSprite(160.0F, 70.0F, 270.0F, 15.6F, GameAssets.photoFooterRegion, 0.5F);
                } else {
                    spriteBatch.drawSprite(160.0F, 386.0F, 240.0F, 48.0F, GameAssets.photoTitleRegion, 0.8F);
                    spriteBatch.drawSprite(160.0F, 106.0F, 270.0F, 15.6F, GameAssets.photoFooterRegion, 0.5F);
                }
            }
            spriteBatch.endBatch();
            glContext.glDisable(GL10.GL_BLEND);
        } catch (Exception ex) {}
    }
}
