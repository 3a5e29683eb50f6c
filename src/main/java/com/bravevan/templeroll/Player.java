/*
 * Keeps the drawing context for a GameWorld: the graphics handle, a shared sprite batcher, the
 * world, and a camera 8 by 12 units in size, with hintAlpha and cameraBottom starting at zero.
 */
package com.bravevan.templeroll;

import com.engine.framework.core.GLGraphics;
import com.engine.framework.core.assets.Image;
import com.engine.framework.core.gl.Camera2D;
import com.engine.framework.core.gl.SpriteBatcher;

public final class Player {
	GameWorld world;
	GLGraphics glGraphics;
	float hintAlpha;
	int index;
	int count;
	Image region;
	Camera2D camera;
	SpriteBatcher batcher;
	float cameraBottom = 0f;
	public Player(GLGraphics glGraphics, SpriteBatcher batcher, GameWorld world) {
		this.glGraphics = glGraphics;
		this.world = world;
		this.camera = new Camera2D(glGraphics,8,12);
		this.batcher = batcher;
		hintAlpha = 0;

	}
}
