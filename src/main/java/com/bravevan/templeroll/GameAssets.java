/*
 * Holds the game's Image, Sound, Cue, Tween and Stage assets and the GameActivity as public static
 * fields, so any class can reach them without passing references. Nothing in this class assigns
 * the fields, so each one stays null until it is set from elsewhere. The two playSound overloads
 * gate sound playback on SaveData.soundEnabled, which is read on each call.
 */
package com.bravevan.templeroll;

import com.engine.framework.core.Sound;
import com.engine.framework.core.Stage;
import com.engine.framework.core.app.GameActivity;
import com.engine.framework.core.assets.Atlas;
import com.engine.framework.core.assets.Cue;
import com.engine.framework.core.assets.Image;
import com.engine.framework.core.assets.Tween;

/**
 * Groups the game's shared assets.
 *
 * The main activity is referenced here as well so that it can be finished.
 */

public class GameAssets {

    /**
     * The Image fields are plain static references, so reassigning one changes what every reader
     * sees on its next access.
     */
    public static Image blockRegion;
    public static Image firstWispRegion;
    public static Image wheelRegion;
    public static Image challengeIconRegion;
    public static Image secondWispRegion;
    public static Image fadeRegion;
    public static Image bannerRegion;
    public static Image highlightRegion;
    public static Image photoHintRegion;
    public static Image menuBackground;
    public static Image titleRegion;
    public static Image buttonOnRegion;
    public static Image buttonOffRegion;
    public static Image pendulumRegion;
    public static Image leaderboardRegion;
    public static Image backgroundRegion;
    public static Image playIconRegion;
    public static Image spotlightRegion;
    public static Image shadowRegion;
    public static Image messageRegion1;
    public static Image tutorialMessageRegion;
    public static Image messageRegion3;
    public static Image messageRegion4;
    public static Image messageRegion5;
    public static Image titleBarRegion;
    public static Image photoTitleRegion;
    public static Atlas atlas;
    /**
     * Sound fields played through playSound respect the sound setting; calling play() on them
     * directly bypasses that check.
     */
    public static Sound tutorialStepSound;
    public static Sound flashSound;
    /**
     * AdManager calls finish() on this when an interstitial closes while its round is 7, so it
     * must be set before that point or a NullPointerException follows.
     */
    public static GameActivity game;
    public static Image messageRegion8;
    public static Image messageRegion9;
    public static Image logoutRegion;
    public static Image vignetteRegion;
    public static Image splashBackground;
    public static Image logoRegion;
    public static Image loginRegion;
    public static Image photoBackdropRegion;
    public static Image splashLogo;
    public static Image rankArrowRegion;
    public static Image thirdWispRegion;
    public static Image soundIconRegion;
    public static Image musicIconRegion;
    public static Image helpIconRegion;
    public static Image swipeHintRegion;
    public static Image notificationTextRegion;
    public static Tween coinAnimation;
    public static Cue scoreFont;
    public static Cue font;
    /**
     * The music is held as a Stage, not a Sound, so neither playSound overload can play it or
     * apply the soundEnabled gate to it.
     */
    public static Stage music;
    public static Sound tapSound;
    public static Sound coinPickupSound;
    public static Sound blessingSound;
    public static Sound clickSound;
    public static Sound rollSound;
    public static Sound gameOverSound;
    public static Sound stepDoneSound;
    public static Image closeRegion;
    public static Image arrowRegion;
    public static Image leftHintRegion;
    public static Image rightHintRegion;
    public static Image inviteRegion;
    public static Image photoFooterRegion;
    public static Image optionsRegion;
    public static Image playRegion;
    public static Image resumeIconRegion;
    public static Image exitIconRegion;
    public static Image shareRegion;
    public static Image photoRegion;
    public static Image pauseIconRegion;
    public static Image ballType0Region;
    public static Image ballType1Region;
    public static Image ballType2Region;
    public static Image notificationBadgeRegion;
    public static Image achievementsButtonRegion;
    public static Image promptRegion;
    public static Image controlsRegion;
    public static Image bigBallType0Region;
    public static Image scoreButtonRegion;
    public static Image bonusRegion;
    public static Image achievementsRegion;
    public static Image bigBallType1Region;
    public static Image bigBallType2Region;
    public static Image wispKind0Region;
    public static Image orbRegion;
    public static Image wispKind1Region;
    public static Image glowRegion;
    public static Image wispKind2Region;
    public static Image sparkRegion;

    /**
     * Plays the sound at volume 1.0f, but only while SaveData.soundEnabled is true; otherwise the
     * call does nothing. A null sound throws only when sound is enabled.
     */
    public static void playSound(Sound sound) {

        // The flag is read on each call, so toggling it takes effect from the next sound on
        // without touching any Sound object.
        if(SaveData.soundEnabled) {
            sound.play(1.0f);
        }
    }

    /**
     * Same as playSound(sound) but passes volume to play() instead of 1.0f.
     * Nothing here clamps volume, so its range is whatever Sound.play accepts.
     */
    public static void playSound(Sound sound, float volume) {

        // Same gate as above; when sound is off, the volume argument is ignored entirely.
        if(SaveData.soundEnabled) {
            sound.play(volume);
        }
    }
}
