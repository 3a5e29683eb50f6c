package com.bravevan.templeroll;

import com.engine.framework.core.GameObject;

import java.util.Random;

public final class Sparkle extends GameObject {
	int active = 0;
	float timer = 0.0f;
	float offset = 0.0f;
	Random random = new Random();
	int phase = 0;
	private float spin = 0.0f;
	float alpha = 0.0f;

	public Sparkle(final float x, final float y) {
		super(x, y, 1.0f, 1.0f);
	}

	/**
	 * Starts the hint's timer at 0.5 and its offset at 0.3 and marks it active.
	 */
	public void reset() {
		this.timer = 0.5f;
		this.offset = 0.3f;
		this.active = 1;

	}

}
