package com.bravevan.templeroll;

import com.game.framework.objects.GameObject;

import java.util.Random;

public final class Sparkle extends GameObject {
	int active = 0;
	float startX = 0.0f;
	float startY = 0.0f;
	Random random = new Random();
	int frame = 0;
	private float spin = 0.0f;
	float speedY = 0.0f;

	public Sparkle(final float x, final float y) {
		super(0.0f, 0.0f, 1.0f, 1.0f);
	}

	/**
	 * Places the sparkle at the fixed start point 0.5, 0.3 and marks it active.
	 */
	public void reset() {
		this.startX = 0.5f;
		this.startY = 0.3f;
		this.active = 1;

	}

}
