/*
 * Wraps the activity's asset manager to open sound effects and music from packaged assets; each
 * method opens the asset by file name and turns a failed open into an unchecked exception naming
 * the file.
 */
package com.engine.framework.core;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class Audio {
	private final AssetManager assets;

	public Audio(Activity activity) {
		assets = activity.getAssets();
	}

	@SuppressWarnings("deprecation")
	public Sound newSound(String assetFile, int maxStreams) {
		try {
			AssetFileDescriptor fd = assets.openFd(assetFile);
			// Each sound gets its own SoundPool, so maxStreams limits how many copies of this one
			// sound can overlap.
			SoundPool soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
			// Priority 1 is the value the platform documents for this argument; the returned id is
			// what Sound.play needs later.
			int soundId = soundPool.load(fd, 1);
			fd.close();
			return new Sound(soundPool, soundId);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound '" + assetFile + "'", e);
		}
	}

	public Stage newMusic(String assetFile) {
		try {
			// The Stage constructor prepares the player synchronously and closes the descriptor
			// itself.
			return new Stage(assets.openFd(assetFile));
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load music '" + assetFile + "'", e);
		}
	}
}
