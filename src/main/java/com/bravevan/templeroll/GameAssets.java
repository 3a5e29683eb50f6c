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
     * Fields are plain public statics with no initializers, so each stays null until some other
     * code assigns it and keeps its value for the life of the process.
     */
    public static Image regionA;
    public static Image regionB;
    public static Image regionC;
    public static Image regionD;
    public static Image regionE;
    public static Image regionF;
    public static Image regionG;
    public static Image regionH;
    public static Image regionI;
    public static Image regionJ;
    public static Image regionK;
    public static Image regionL;
    public static Image regionM;
    public static Image regionN;
    public static Image regionO;
    public static Image regionP;
    public static Image regionQ;
    public static Image regionR;
    public static Image regionS;
    public static Image regionT;
    public static Image regionU;
    public static Image regionV;
    public static Image regionW;
    public static Image regionX;
    public static Image regionY;
    public static Image regionZ;
    public static Atlas atlas;
    public static Sound spriteBigA;
    public static Sound spriteBigB;
    /**
     * Held so that AdManager can call finish() on it when an interstitial closes while round is 7.
     */
    public static GameActivity stageBigC;
    public static Image regionAa;
    public static Image regionAb;
    public static Image regionAc;
    public static Image regionAd;
    public static Image regionAe;
    public static Image regionAf;
    public static Image regionAg;
    public static Image regionAh;
    public static Image regionAi;
    public static Image regionAj;
    public static Image regionAk;
    public static Image regionAl;
    public static Image regionAm;
    public static Image regionAn;
    public static Image regionAo;
    public static Image regionAp;
    public static Tween tweenAq;
    public static Cue cueAr;
    public static Cue cueAs;
    public static Stage stageAt;
    public static Sound spriteAu;
    public static Sound spriteAv;
    public static Sound spriteAw;
    public static Sound spriteAx;
    public static Sound spriteAy;
    public static Sound spriteAz;
    public static Image regionLowerB;
    public static Image regionLowerC;
    public static Image regionLowerD;
    public static Image regionLowerE;
    public static Image regionLowerF;
    public static Image regionLowerG;
    public static Image regionLowerH;
    public static Image regionLowerI;
    public static Image regionLowerJ;
    public static Image regionLowerK;
    public static Image regionLowerL;
    public static Image regionLowerM;
    public static Image regionLowerN;
    public static Image regionLowerO;
    public static Image regionLowerP;
    public static Image regionLowerQ;
    public static Image regionLowerR;
    public static Image regionLowerS;
    public static Image regionLowerT;
    public static Image regionLowerU;
    public static Image regionLowerV;
    public static Image regionLowerW;
    public static Image regionLowerX;
    public static Image regionLowerY;
    public static Image regionLowerZ;

    /**
     * Plays the sound at volume 1.0f, but only while SaveData.soundEnabled is true; otherwise the
     * call does nothing. A null sprite throws only when sound is enabled.
     */
    public static void resetScale(Sound sprite) {

        if(SaveData.soundEnabled) {
            sprite.play(1.0f);
        }
    }

    /**
     * Same as resetScale but passes x to play(), so x sets the playback volume instead of 1.0f.
     * Nothing here clamps x, so its range is whatever Sound.play accepts.
     */
    public static void setScale(Sound sprite, float x) {

        if(SaveData.soundEnabled) {
            sprite.play(x);
        }
    }
}
