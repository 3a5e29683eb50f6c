/*
 * A looping animation that picks one of its frames from elapsed time.
 */
package com.engine.framework.core.assets;

public class Tween {
	private final Image[] frames;
	private final float frameDuration;

	public Tween(float frameDuration, Image... frames) {
		this.frameDuration = frameDuration;
		this.frames = frames;
	}

	public Image getKeyFrame(float stateTime, int mode) {
		// E.g. frame time 0.1 and state time 0.35 give frame 3, which wraps to 0 with three
		// frames.
		int frameNumber = (int) (stateTime / frameDuration) % frames.length;
		// A negative state time gives a negative remainder, which is clamped to the first frame.
		return frames[Math.max(0, frameNumber)];
	}
}
