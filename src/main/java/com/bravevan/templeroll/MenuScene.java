/*
 * Runs a menu screen on a fixed 320 by 480 camera, with a background, forty drifting particle
 * sprites, round toggle and navigation buttons, a login or logout strip, an invite strip and a
 * fading banner on top. The constructor builds the particles and starts the banner fade. The first
 * update scatters the particles at random, and every update moves them. Each update then reads and
 * clears the pending touch events, maps each release to world coordinates and acts on the first
 * button it hits. The sound and music flags in SaveData and the sign-in state in MainActivity
 * decide both what a tap does and which images render draws.
 */
package com.bravevan.templeroll;

import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import com.engine.framework.core.Game;
import com.engine.framework.core.gl.Camera2D;
import com.engine.framework.core.gl.SpriteBatcher;
import com.engine.framework.core.input.TouchEvent;
import com.engine.framework.core.math.OverlapTester;
import com.engine.framework.core.math.Rectangle;
import com.engine.framework.core.math.Vector2;
import com.engine.framework.core.screen.GLScreen;

public final class MenuScene extends GLScreen {
	// view settings
	private static final float WIDTH = 320, HEIGHT = 480;
	private GL10 gl;
	private Camera2D camera = new Camera2D(super.glGraphics, WIDTH, HEIGHT);
	private Vector2 touchPoint = new Vector2();
	private SpriteBatcher sb = new SpriteBatcher(super.glGraphics, 2000);
	
	// get input events
	private List<TouchEvent> touchEvents;
	private TouchEvent event;
	/**
	 * Holds the size of the event list, used as the bound of the touch loop in update.
	 */
	private int eventCt;
	
	// buttons
	private Rectangle soundButton = new Rectangle(165 - 80, 375, 70, 70);
	private Rectangle musicButton = new Rectangle(195, 375, 70, 70);
	private Rectangle helpButton = new Rectangle(165 - 80, 295, 70, 70);
	private Rectangle playButton = new Rectangle(195, 295, 70, 70);
	private Rectangle faceButton = new Rectangle(160 - 95, 215, 190, 50);
	private Rectangle inviteButton = new Rectangle(160 - 95, 155, 190, 50);
	
	// particles for background
	private static final int MAX_WISPS = 40;
	private Wisp[] wisps = new Wisp[MAX_WISPS];
	/**
	 * Serves as the index for every particle loop and also for the touch-event loop in update, so
	 * its value between calls has no meaning.
	 */
	private int currentWisp = 0;
	private float x, y, dx, dy;
	/**
	 * A value of 1 makes the next update scatter all particles, then it drops back to 0.
	 */
	private int doSpawn = 0;
	private Random rand;
	private FadeEffect hiBanner;
	
	
	public MenuScene(Game game)
	{
		super(game);
		
		// initialize the graphics particles
		while(currentWisp < MAX_WISPS) {
			// These are placeholders at the origin; the first update gives them real positions and
			// speeds through spawn.
			wisps[currentWisp++] = new Wisp(0, 0);
		}
		doSpawn = 1;
		rand = new Random();
		
		// initialize the display effect
		hiBanner = new FadeEffect(2.0f, 0);
		hiBanner.start(1.2f, 0);
		
		SocialHelper.hideButton();
	}

	@Override
	public void onPause() {
	
	}

	@Override
	public void onBackPressed() {
		// save settings and switch to the next screen
		SaveData.saveSettings(game.getFileIO(), SaveData.bestScore);
		// Settings are saved before the screen is replaced, so the current flags go out with the
		// best score.
		game.setScreen(new GameScreen2(game));
	}

	@Override
	public void update(float deltaTime) {
		// play the effects
		hiBanner.update(deltaTime);
		
		if (doSpawn == 1) {
			currentWisp = 0;
			
			// spawn the wisps at random locations
			while(currentWisp < MAX_WISPS)
			{
				// Gives a position anywhere in the view and speeds from 10 up to 60 per axis; a
				// nextFloat of 0.5 gives a speed of 35.
				x = rand.nextFloat() * WIDTH;
				y = rand.nextFloat() * HEIGHT;
				dx = rand.nextFloat() * 50 + 10;
				dy = rand.nextFloat() * 50 + 10;
				
				// The signs of dx and dy are each flipped about half the time, so particles drift
				// in all four diagonal directions.
				if (rand.nextFloat() > 0.5f)
				{
					dx = -dx;				
				}
				
				if (rand.nextFloat() < 0.5f)
				{
					dy = -dy;				
				}
				
				// rand.nextInt(5) yields a kind from 0 to 4, while render only draws sprites for
				// kinds 0, 1 and 2.
				wisps[currentWisp++].spawn(x, y, dx, dy, rand.nextInt(5));
			}
			// Clearing the flag makes the scatter happen once for each instance of this screen.
			doSpawn = 0;
		}
		
		// update all the wisps
		currentWisp = 0;
		while(true) {
			if (currentWisp >= MAX_WISPS) {
				break;
			}
			wisps[currentWisp++].update(deltaTime);
		}
		
		// get touch input on buttons
		touchEvents = game.getInput().getTouchEvents();
		game.getInput().clearEvents();
		
		// currentWisp is reused here as the event index.
		for (eventCt = touchEvents.size(), currentWisp = 0; eventCt > currentWisp; currentWisp++) {
			event = touchEvents.get(currentWisp);
			
			// Only releases count as presses; the rest are skipped.
			if (event.type != TouchEvent.TOUCH_UP)
				continue;
			
			touchPoint.set(event.x, event.y);
			// Converts the touch from screen pixels into the 320 by 480 world units that the
			// button areas use.
			camera.touchToWorld(touchPoint);
			
			// test whether each button has been pressed
			if (OverlapTester.pointInRectangle(soundButton, touchPoint))
			{
				GameAssets.playSound(GameAssets.tapSound);
				if (SaveData.soundEnabled)
				{
					SaveData.soundEnabled = false;
				}
				else
				{
					SaveData.soundEnabled = true;				
				}
				// Each break ends the whole event loop, so any later events from this frame are
				// dropped after a button is hit.
				break;
			}
			if (OverlapTester.pointInRectangle(musicButton, touchPoint))
			{
				GameAssets.playSound(GameAssets.tapSound);
				if (SaveData.musicEnabled)
				{
					SaveData.musicEnabled = false;
					// The track is stopped or started at once, not only flagged.
					GameAssets.music.stop();
				}
				else
				{
					SaveData.musicEnabled = true;
					GameAssets.music.play();
				}
				break;
			}
			if (OverlapTester.pointInRectangle(playButton, touchPoint))
			{
				GameAssets.playSound(GameAssets.tapSound);
				game.setScreen(new GameScreen(game, 1, 0, true));
				break;
			}
			if (OverlapTester.pointInRectangle(helpButton, touchPoint))
			{
				GameAssets.playSound(GameAssets.tapSound);
				game.setScreen(new GameScreen3(game));
				break;
			}
			if (OverlapTester.pointInRectangle(faceButton, touchPoint))
			{
				GameAssets.playSound(GameAssets.tapSound);
				try
				{
					// A state of 0 means not signed in, so the tap asks for login; any other value
					// logs out. Exceptions from either call are ignored.
					if (MainActivity.signedInState==0)
					{
						SocialHelper.requestLogin();
					}
					else
					{
						SocialHelper.logOut();
					}
				}
				catch (Exception ex)
				{}
				break;
			}
			if (OverlapTester.pointInRectangle(inviteButton, touchPoint))
			{
				GameAssets.playSound(GameAssets.tapSound);
				if (MainActivity.signedInState==0)
				{
					SocialHelper.showToast("Please log in with Facebook first");
				}
				else
				{
					// run the invite task on the UI thread
					try {
						// Android UI work must run on the main thread, so the invite task is
						// posted there and not run on the render thread.
						activity.runOnUiThread(SocialHelper.inviteFriendsTask);
					} catch(Exception e){
					}			
				}
				break;
			}
		}
	}

	@Override
	public void render(float deltaTime) {
		// Any exception skips the rest of this frame without notice.
		try {
			// get the graphics context and clear the display
			gl = glGraphics.getGL();
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			camera.setViewportAndMatrices();
			
			// enable transparency
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			// render the game elements
			sb.beginBatch(GameAssets.atlas);
			// The background is 330 by 490, a little larger than the 320 by 480 view, so it covers
			// the edges.
			sb.drawSprite(WIDTH/2, HEIGHT/2, 330, 490, GameAssets.menuBackground);

			for(currentWisp = 0; true; currentWisp++) {
				if (currentWisp >= MAX_WISPS) {
					break;
				}
				// Inactive particles are skipped. A particle of any kind other than 0, 1 or 2
				// draws nothing.
				if (wisps[currentWisp].active != 0)
				{
					if (wisps[currentWisp].kind == 0)
					{
						sb.drawSprite(wisps[currentWisp].position.x, wisps[currentWisp].position.y, 20, 20, wisps[currentWisp].angle, GameAssets.wispKind0Region, wisps[currentWisp].pulse);
					}
					if (wisps[currentWisp].kind == 1)
					{
						sb.drawSprite(wisps[currentWisp].position.x, wisps[currentWisp].position.y, 20, 20, wisps[currentWisp].angle, GameAssets.wispKind1Region, wisps[currentWisp].pulse);					
					}
					if (wisps[currentWisp].kind == 2)
					{
						sb.drawSprite(wisps[currentWisp].position.x, wisps[currentWisp].position.y, 20, 20, wisps[currentWisp].angle, GameAssets.wispKind2Region, wisps[currentWisp].pulse);					
					}
				}
			}
			
			// render the game controls
			if (SaveData.soundEnabled) {
				// The button image shows the current flag. The icon is drawn after it so it sits
				// on top.
				sb.drawSprite(80 + 40, 410, 70, 70, GameAssets.buttonOnRegion, 0.8f);
			}
			else
			{
				sb.drawSprite(80 + 40, 410, 70, 70, GameAssets.buttonOffRegion, 0.8f);
			}
			sb.drawSprite(80 + 40, 410, 40, 40, GameAssets.soundIconRegion, 0.8f);
			
			if (SaveData.musicEnabled) {
				sb.drawSprite(200, 410, 70, 70, GameAssets.buttonOnRegion, 0.8f);
			}
			else
			{
				sb.drawSprite(200, 410, 70, 70, GameAssets.buttonOffRegion, 0.8f);
			}
			sb.drawSprite(200, 410, 40, 40, GameAssets.musicIconRegion, 0.8f);
			
			sb.drawSprite(80 + 40, 330, 70, 70, GameAssets.buttonOnRegion, 0.8f);
			sb.drawSprite(80 + 40, 330, 40, 40, GameAssets.helpIconRegion, 0.8f);
			
			sb.drawSprite(200, 330, 70, 70, GameAssets.buttonOnRegion, 0.8f);
			sb.drawSprite(200, 330, 40, 40, GameAssets.playIconRegion, 0.8f);
			
			// Only the first strip changes with the sign-in state; the invite strip is drawn in
			// both cases.
			if (MainActivity.signedInState==0)
			{
				sb.drawSprite(WIDTH/2, 240, 184, 38, GameAssets.loginRegion, 0.8f);
				sb.drawSprite(WIDTH/2, 188, 184, 38, GameAssets.inviteRegion, 0.8f);
			}
			else
			{
				sb.drawSprite(WIDTH/2, 240, 184, 38, GameAssets.logoutRegion, 0.8f);
				sb.drawSprite(WIDTH/2, 188, 184, 38, GameAssets.inviteRegion, 0.8f);			
			}
			
			
			// render the fading header
			if (hiBanner.active != 0)
			{
				// The banner is drawn last, so it fades over everything else, using the alpha of
				// the fade effect.
				sb.drawSprite(WIDTH/2, HEIGHT/2, 326, 490, GameAssets.bannerRegion, hiBanner.alpha);
			}
			
			sb.endBatch();
			gl.glDisable(GL10.GL_BLEND);
		}
		catch (Exception e)
		{
			
		}
	}
}
