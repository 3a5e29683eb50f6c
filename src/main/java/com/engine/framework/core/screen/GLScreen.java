/*
 * A screen for GL drawing that keeps the activity and its GLGraphics for subclasses.
 */
package com.engine.framework.core.screen;

import com.engine.framework.core.GLGraphics;
import com.engine.framework.core.Game;
import com.engine.framework.core.Screen;
import com.engine.framework.core.app.GameActivity;

public abstract class GLScreen extends Screen {
	public final GLGraphics glGraphics;
	public final GameActivity activity;

	public GLScreen(Game game) {
		super(game);
		// The game must be a GameActivity, otherwise this cast throws ClassCastException.
		activity = (GameActivity) game;
		glGraphics = activity.getGLGraphics();
	}
}
