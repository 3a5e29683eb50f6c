/*
 * Shows an animated title screen where 40 wisps drift over a background, with a logo, a prompt and
 * a fading overlay drawn on top. The constructor creates the wisps idle and sets initPending. The
 * first update scatters them at random, later updates only advance them, and render draws whatever
 * state update left. Touch releases are mapped into the 320 by 480 camera space, and the back key
 * returns to MenuScene.
 */
package com.bravevan.templeroll;

import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import com.engine.framework.core.Game;
import com.engine.framework.core.gl.Camera2D;
import com.engine.framework.core.gl.SpriteBatcher;
import com.engine.framework.core.input.TouchEvent;
import com.engine.framework.core.math.Vector2;
import com.engine.framework.core.screen.GLScreen;

public final class GameScreen3 extends GLScreen {
	private int touchCount;
	private GL10 gl;
	private FadeEffect fadeEffect;
	/**
	 * The camera spans 320 by 480 units, so the sprites drawn centred at 160, 240 sit in the
	 * middle of the view.
	 */
	private Camera2D camera = new Camera2D(glGraphics, 320, 480);
	private Vector2 touchPoint = new Vector2();
	private SpriteBatcher spriteBatch;
	private Wisp[] particles;
	/**
	 * index is one counter reused by the constructor, render and update loops. initPending at 1
	 * makes the next update scatter the wisps.
	 */
	private int index, initPending;
	private float spawnX, spawnY;
	private float velocityX, velocityY;
	private Random random;
	private List<TouchEvent> touchEvents;
	private TouchEvent touchEvent;

	public GameScreen3(Game engine) {
		super(engine);
		spriteBatch = new SpriteBatcher(glGraphics, 2000);
		particles = new Wisp[40];
		index = 0;

		while (index < 40) {
			particles[index] = new Wisp(0, 0);
			index++;
		}

		initPending = 1;
		random = new Random();
		fadeEffect = new FadeEffect(2,0);
		fadeEffect.start(1.2f, 0);
		SocialHelper.hideButton();
	}

	@Override
	public final void onBackPressed() {
		game.setScreen(new MenuScene(game));
	}
	@Override
	public final void onPause() {
		
	}
	@Override
	public final void render(float deltaTime) {
		try {
			gl = glGraphics.getGL();
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			camera.setViewportAndMatrices();
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			spriteBatch.beginBatch(GameAssets.atlas);
			// At 330 by 490 the background reaches 5 units past each edge of the 320 by 480 view.
			spriteBatch.drawSprite(160.0f, 240.0f, 330.0f, 490.0f, GameAssets.backgroundRegion);
			for (index = 0; index < 40; ++index) {
				// Only active wisps are drawn, each 20 units square and rotated by its angle, with
				// pulse as the last argument. Kinds other than 0, 1 and 2 get no sprite.
				if (particles[index].active != 0) {
					if (particles[index].kind == 0)
						spriteBatch.drawSprite(particles[index].position.x, particles[index].position.y, 20, 20,
								particles[index].angle, GameAssets.firstWispRegion, particles[index].pulse);
					if (particles[index].kind == 1)
						spriteBatch.drawSprite(particles[index].position.x, particles[index].position.y, 20, 20,
								particles[index].angle, GameAssets.secondWispRegion, particles[index].pulse);
					if (particles[index].kind == 2)
						spriteBatch.drawSprite(particles[index].position.x, particles[index].position.y, 20, 20,
								particles[index].angle, GameAssets.thirdWispRegion, particles[index].pulse);
				}
			}
			spriteBatch.drawSprite(160.0f, 280.0f, 245.0f, 170.0f, GameAssets.logoRegion,0.8f);
			spriteBatch.drawSprite(160.0f, 148.0f, 200.0f, 34.0f, GameAssets.promptRegion,0.8f);
			// The overlay is drawn after the logo and prompt, so while it is active its alpha
			// covers everything beneath it.
			if (fadeEffect.active != 0) {
				spriteBatch.drawSprite(160.0f, 240.0f, 326.0f, 490.0f,
						GameAssets.fadeRegion, fadeEffect.alpha);
			}
			spriteBatch.endBatch();
			gl.glDisable(GL10.GL_BLEND);
		} catch (Exception exception) {

		}
	}

	@Override
	public final void update(float deltaTime) {
		fadeEffect.update(deltaTime);
		if (initPending == 1) {
			index = 0;
			while (index < 40) {
				// Each wisp starts at a random point in the 320 by 480 area with a speed per axis
				// from 10 to 60; a draw of 0.5 gives 0.5 × 50 + 10 = 35. Two separate draws choose
				// the signs, and nextInt(5) gives a kind from 0 to 4.
				spawnX = 320.0f * random.nextFloat();
				spawnY = 480.0f * random.nextFloat();
				velocityX = random.nextFloat() * 50.0f + 10.0f;
				velocityY = random.nextFloat() * 50.0f + 10.0f;
				if (random.nextFloat() > 0.5f) {
					velocityX = -velocityX;
				}
				if (random.nextFloat() < 0.5f) {
					velocityY = -velocityY;
				}
				particles[index].spawn(spawnX, spawnY, velocityX, velocityY, random.nextInt(5));
				index++;
			}
			initPending = 0;
		}
		index = 0;
		while (index < 40) {
			particles[index].update(deltaTime);
			index++;
		}
		touchEvents = game.getInput().getTouchEvents();
		game.getInput().clearEvents();
		touchCount = touchEvents.size();
		index = 0;
		while (index < touchCount) {
			touchEvent = touchEvents.get(index);
			// Only releases are turned into world points.
			if (touchEvent.type == TouchEvent.TOUCH_UP) {
				touchPoint.set(touchEvent.x,touchEvent.y);
				camera.touchToWorld(touchPoint);
			}
			index++;
		}
	}
}
