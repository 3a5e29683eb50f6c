/*
 * A game state that GameActivity updates and renders each frame on the GL thread, and to which it
 * forwards pause and back from the UI thread.
 */
package com.engine.framework.core;

public abstract class Screen {
	public final Game game;

	public Screen(Game game) {
		this.game = game;
	}

	public abstract void update(float deltaTime);

	public abstract void render(float deltaTime);

	public abstract void onPause();

	public abstract void onBackPressed();
}
