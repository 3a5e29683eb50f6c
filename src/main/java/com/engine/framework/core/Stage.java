/*
 * Long music playback on a MediaPlayer, tracking whether the player is prepared because after stop
 * it must be prepared again before start.
 */
package com.engine.framework.core;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class Stage {
	private final MediaPlayer mediaPlayer;
	private boolean prepared;

	Stage(AssetFileDescriptor fd) throws IOException {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		fd.close();
		// Prepares synchronously, so construction waits until the music can start.
		mediaPlayer.prepare();
		prepared = true;
	}

	public synchronized void play() {
		if (mediaPlayer.isPlaying())
			return;
		try {
			// Only after stop() cleared the flag is a new prepare needed.
			if (!prepared) {
				mediaPlayer.prepare();
				prepared = true;
			}
			mediaPlayer.start();
		} catch (IOException e) {
			throw new RuntimeException("Couldn't prepare music", e);
		}
	}

	public synchronized void pause() {
		if (mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	/**
	 * Stopping an unprepared player is skipped; after this, play() prepares again.
	 */
	public synchronized void stop() {
		if (prepared) {
			mediaPlayer.stop();
			prepared = false;
		}
	}

	public synchronized boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	public synchronized void setLooping(boolean looping) {
		mediaPlayer.setLooping(looping);
	}

	public synchronized void setVolume(float volume) {
		mediaPlayer.setVolume(volume, volume);
	}
}
