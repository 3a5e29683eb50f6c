package com.bravevan.templeroll;

public final class Player {
	GameWorld world;
	com.engine.framework.core.GLGraphics glGraphics;
	float hintAlpha;
	int index;
	int count;
	com.engine.framework.core.assets.Image region;
	com.engine.framework.core.gl.Camera2D camera;
	com.engine.framework.core.gl.SpriteBatcher batcher;
	float cameraBottom = 0f;
	public Player(com.engine.framework.core.GLGraphics glGraphics, com.engine.framework.core.gl.SpriteBatcher batcher, GameWorld world) {
		this.glGraphics = glGraphics;
		this.world = world;
		this.camera = new com.engine.framework.core.gl.Camera2D(glGraphics,8,12);
		this.batcher = batcher;
		hintAlpha = 0;

	}
}
