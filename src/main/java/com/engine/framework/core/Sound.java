/*
 * One loaded sound effect and the SoundPool that holds it, created only through Audio.newSound.
 */
package com.engine.framework.core;

import android.media.SoundPool;

public class Sound {
	private final SoundPool soundPool;
	private final int soundId;

	Sound(SoundPool soundPool, int soundId) {
		this.soundPool = soundPool;
		this.soundId = soundId;
	}

	public void play(float volume) {
		// Same volume on both channels, priority 0, no looping, normal playback rate.
		soundPool.play(soundId, volume, volume, 0, 0, 1);
	}
}
