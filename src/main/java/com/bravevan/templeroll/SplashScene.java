/*
 * Shows a splash picture and logo that fade out before the screen switches to GameScreen2. The
 * clock moves forward a fixed 0.017 on each update rather than by deltaTime, so the timing depends
 * on how often update runs. Music starts after 0.8, the fade begins after 1.2 and the switch
 * happens after 2.0. A sliding logo Fragment is also moved and spun in update.
 */
package com.bravevan.templeroll;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import com.engine.framework.core.Game;
import com.engine.framework.core.gl.Camera2D;
import com.engine.framework.core.gl.SpriteBatcher;
import com.engine.framework.core.math.Vector2;
import com.engine.framework.core.screen.GLScreen;

public final class SplashScene extends GLScreen {
	// view settings
	private static final float WIDTH = 320, HEIGHT = 480;
	private GL11 gl;
	private Camera2D camera = new Camera2D(super.glGraphics, WIDTH, HEIGHT);
	private SpriteBatcher sb = new SpriteBatcher(super.glGraphics, 2000);
	private float fadeAlpha;
	private float elapsedTime = 0;
	
	// sliding logo
	private Fragment logo = new Fragment(0, 0);
	private int initialized = 0;
		
	public SplashScene(Game game) {
		super(game);
		
		// initialize the display effect
		fadeAlpha = 1.0f;
		
		// start the logo sliding from its start point
		Vector2 startPoint = new Vector2(50, 160);
		if (logo.state != 1) {
			logo.position.set(startPoint.x, startPoint.y);
			// The logo starts at x 50 with speed 200 and is meant to stop at x 270, a distance of
			// 220.
			logo.velocity.set(200, 0);
			logo.endX = 270;
			logo.startX = startPoint.x;
			logo.remaining = 1;
			logo.angle = 0;
			logo.state = 1;
		}
		
		// connect Google handle
		if (!SaveData.tutorialDone) {
			// The Google client is only connected while the tutorial is not yet done.
			MainActivity.instance.connectGoogleClient();
		}
	}

	@Override
	public void update(float deltaTime) {
		elapsedTime = elapsedTime + 0.017f;
		
		if (initialized == 0)
		{
			initialized = 1;
		}
		
		// play the effects
		logo.stateTime += 0.017f;
		if (logo.state != 0) {
			// accelerate the logo until it reaches its end point
			logo.velocity.x += 0.85f;
			logo.position.x += logo.velocity.x * 0.017f;
			logo.angle += 6.8f;
			logo.remaining -= logo.velocity.x * 0.017f / (logo.endX - logo.startX);
			if (logo.remaining < 0) {
				logo.remaining = 0;
			}
			// Reaching endX stops the logo and sets its state to 0, which stops any further
			// movement.
			if (logo.position.x >= logo.endX) {
				logo.velocity.set(0, 0);
				logo.state = 0;
			}
		}
		if (elapsedTime > 0.8f && SaveData.musicEnabled) {
			// While music is enabled, play is called again on every update after this point.
			GameAssets.music.play();
		}
		if (elapsedTime > 2.0f) {
			// The fade below still runs during this same call.
			game.setScreen(new GameScreen2(game));
		}
		if (elapsedTime > 1.2f) {
			// About 48 updates fall between 1.2 and 2.0, so alpha is near 0.18 when the screen
			// switches.
			fadeAlpha = fadeAlpha - 0.017f;
		}
	}

	@Override
	public void onPause() {
	
	}

	@Override
	public void render(float deltaTime) {
		try {
			// get the graphics context and clear the display
			gl = glGraphics.getGL();
			gl.glClear(GL11.GL_COLOR_BUFFER_BIT);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			camera.setViewportAndMatrices();
			
			// enable transparency
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			// render the game elements
			sb.beginBatch(GameAssets.atlas);
			sb.drawSprite(WIDTH/2, HEIGHT/2, 330, 490, GameAssets.splashBackground, fadeAlpha);
			sb.drawSprite(WIDTH/2, HEIGHT/2 + 10, 140, 80, GameAssets.splashLogo, fadeAlpha);
			sb.endBatch();
			gl.glDisable(GL10.GL_BLEND);
		}
		catch (Exception e)
		{
			
		}
	}

	@Override
	public void onBackPressed() {
	
	}
	
}
