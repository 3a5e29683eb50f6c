/*
 * Animates an overlay alpha: start picks a direction, then each update while active moves alpha
 * linearly by deltaTime/duration, fading from 1 down to 0 for direction 0 or from 0 up to 0.8
 * otherwise, and reset stops it and holds the end value.
 */
package com.bravevan.templeroll;

import com.engine.framework.core.GameObject;

public final class FadeEffect extends GameObject {

	int active = 0;
	private float elapsed = 0;
	private float duration = 0;
	float alpha = 0;
	private float direction;

	public FadeEffect(final float x, final float y) {
		super(2.0f, 0.0f, 1.0f, 1.0f);
	}

	private void reset() {
		this.active = 0;

		if (this.direction == 0) {
			this.alpha = 0f;
		} else {
			alpha = 0.8f;
		}

		this.elapsed = 0;

	}

	/**
	 * Updates the alpha value during the fade in/out effect.
	 * 
	 * @param deltaTime The delta time
	 */
	public void update(final float deltaTime) {

		if (this.active != 0) {

			this.elapsed = this.elapsed + deltaTime;

			if (this.direction == 0) {
				// Example: duration 0.5 and deltaTime 0.1 remove 0.2 per update, so alpha 1
				// reaches 0 after five updates.
				this.alpha = this.alpha - 1.0f / this.duration * deltaTime;

				if (this.alpha <= 0.0f) {
					this.reset();
				}
			} else {
				this.alpha = this.alpha + 1.0f / this.duration * deltaTime;

				if (this.alpha >= 0.8f) {
					this.reset();
				}
			}
		}
	}

	public void start(final float duration, final int direction) {
		this.duration = duration;
		this.direction = direction;
		this.elapsed = 0;
		if (direction == 0) {
			this.alpha = 1f;
		} else {
			this.alpha = 0f;
		}
		this.active = 1;
	}

}
