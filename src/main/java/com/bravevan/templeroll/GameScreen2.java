/*
 * Runs the title screen in an 8 by 12 world camera. update caps the frame time, moves a bouncing
 * pendulum and 40 drifting wisps, and turns released touches into actions. render draws the
 * background, wisps, title, pendulum, buttons, best score, badge, fade and photo overlay in one
 * sprite batch. The field state links the two into the camera flow: tapping the photo button sets
 * it to 1, and the next update reads MainActivity.resultState instead of touches. SaveData and
 * MainActivity statics carry settings and photo state between this screen and the rest of the app.
 */
package com.bravevan.templeroll;

import com.engine.framework.core.Game;
import com.engine.framework.core.gl.Camera2D;
import com.engine.framework.core.gl.SpriteBatcher;
import com.engine.framework.core.input.TouchEvent;
import com.engine.framework.core.math.OverlapTester;
import com.engine.framework.core.math.Rectangle;
import com.engine.framework.core.math.Vector2;
import com.engine.framework.core.screen.GLScreen;

import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class GameScreen2 extends GLScreen
{
	private GL10 gl;       
	/**
	 * Points at the most recently constructed title screen.
	 */
	public static GameScreen2 instance = null;
    private Pendulum pendulum;
	private Camera2D camera;
    private Vector2 touchPoint;
	private SpriteBatcher batch;
    private Rectangle playButton;
    private Rectangle optionsButton;
    private Rectangle photoButton;
    private Rectangle shareButton;
    private Rectangle achievementsButton;
    private Rectangle leaderboardButton;
    private Rectangle ring100;
    private Rectangle ring200;
    private Rectangle ring500;
    /**
     * 0 handles touches; 1 means a photo was requested, and the next update handles the return
     * instead of touches.
     */
    private int state;
    private String scoreText;
    private int index;
    private int eventCount;
    private Wisp[] particles;
    private FadeEffect fade;
    /**
     * Becomes true once the social button has been placed and shown, so render does that only once
     * per screen.
     */
    private Boolean endShown;
    private Random random;
    private float spawnX, spawnY, spawnVelX, spawnVelY;
	private float timer;
	private float lastTick;
	private float spawnDelay;
    private float elapsed;
    /**
     * Starts at 1, and the first update sets it to 0 after spawning every wisp.
     */
    private int spawnPhase;
	private TouchEvent event;
	private List<TouchEvent> events;
	
	public GameScreen2(Game game)
	{
		super(game);	 
		
		instance = this;
		state = 0;
		
		//Initialize background
		pendulum = new Pendulum(0,6);
		// The camera spans 8 by 12 world units: the space touchToWorld maps touches into and
		// render draws in.
		camera = new Camera2D(glGraphics, 8, 12);
		touchPoint = new Vector2();		
		batch = new SpriteBatcher(glGraphics, 2000);
		// Hit boxes are lower-left corner, then width and height; play covers x 3 to 5 and y 2 to
		// 4, around its sprite centred at (4, 3).
		playButton = new Rectangle(3,2,2,2);
		optionsButton = new Rectangle(0.2f,10.5f,1.2f,1.2f);
		shareButton = new Rectangle(1.6f,10.5f,1.2f,1.2f);
		photoButton = new Rectangle(3,10.5f, 1.2f, 1.2f);
		leaderboardButton = new Rectangle(5.6f, 2.4f, 1.6f, 1.2f);
    	achievementsButton = new Rectangle(0.6f,2.1f,1.3f,1.5f);
		ring100 = new Rectangle(50,122,66,56);
    	ring200 = new Rectangle(124,122,66,56);
    	ring500 = new Rectangle(200,122,66,56);
    	
		timer = 0;
		lastTick = 0;
		elapsed = 0;
		
		// The wisps start inactive and are activated on the first update.
		particles = new Wisp[40];
	    for(index = 0; index < 40; index++)
	        particles[index] = new Wisp(0,0);
	    spawnPhase = 1;
	    
		random = new Random();
		fade = new FadeEffect(2.0f, 0);
		fade.start(1.2f, 0);
	
		scoreText = "";
	       
        // Connects to the games service only for players whose tutorialDone flag is set.
        if(SaveData.tutorialDone)
        	MainActivity.instance.connectGoogleClient();
        
        //Music
        if(SaveData.musicEnabled){
		    // Volume starts at the 0.6 ceiling, so fadeInMusic in update returns at once until
		    // something lowers it.
		    SaveData.volume = 0.6f;
		    GameAssets.music.setVolume(SaveData.volume);
        }
		
		// The social button starts hidden and is shown later by render, once the fade allows it
		// (see endShown).
		SocialHelper.hideButton();
		
		endShown = false;
	}

	@Override
	public void onPause() 
	{
	}

	/**
	 * Delta is capped at 0.017 s, about one 60 fps frame, so a 0.05 s stall moves the pendulum and
	 * wisps only as far as a normal frame.
	 */
	@Override
	public void update(float deltaTime) 
	{		
		//Cap the frame delta
		if(deltaTime > 0.017f) {deltaTime = 0.017f;}
		
		// Fade in music
        if(SaveData.musicEnabled)
        	SaveData.fadeInMusic(deltaTime);
				
		elapsed += deltaTime;
		// Whole seconds are checked every frame, so from 10 s on the delay drops by 0.15 on each
		// frame whose elapsed time truncates to a multiple of 10 (10.0 to 10.99, 20.0 to 20.99,
		// and so on), floored at 1.4.
		if(((int)elapsed) % 10 == 0 && elapsed >= 10)
		{
			spawnDelay -= 0.15f;
			if(spawnDelay < 1.4f) {spawnDelay = 1.4f;}
		}		
		timer += deltaTime;
		// A tick is marked whenever at least spawnDelay seconds have passed since the previous
		// one.
		if(timer - lastTick >= spawnDelay)
		{
			lastTick = timer;
		}
		
        //Pendulum animation
        if(pendulum.velocity.x == 0)
            pendulum.velocity.set(7, 0);
        // The zero check above starts the pendulum at 7 units/s to the right. After that it
        // bounces between x 1 and 7 at 5 units/s; for example, x 7.03 is clamped to 7 and heads
        // left.
        pendulum.position.add(pendulum.velocity.x * deltaTime, pendulum.velocity.y * deltaTime);
        if(pendulum.position.x < 1){pendulum.position.x = 1; pendulum.velocity.x = 5;}
        if(pendulum.position.x > 7){pendulum.position.x = 7; pendulum.velocity.x = -5;}
        
        pendulum.time += deltaTime;
        
        fade.update(deltaTime);
        
        //Animate particles
        if(spawnPhase == 1)
        {
        	// Runs once: each wisp gets a random spot in the 8 by 12 view, a speed of 0.25 to 1.5
        	// units/s on each axis, and kind 0 to 4 from nextInt(5).
        	for(index = 0; index < 40; index++)
            {
                spawnX = 8 * random.nextFloat();
                spawnY = 12 * random.nextFloat();
                spawnVelX = 1.25f*random.nextFloat() + 0.25f;
                spawnVelY = 1.25f*random.nextFloat() + 0.25f;
                
                // Each axis sign flips with even odds.
                if(random.nextFloat() > 0.5f) {spawnVelX = -spawnVelX;}
                if(random.nextFloat() < 0.5f) {spawnVelY = -spawnVelY;}
                // spawnSized also sets the wrap area to 8 by 12, so wisps loop inside this camera
                // view.
                particles[index].spawnSized(spawnX, spawnY, spawnVelX, spawnVelY, random.nextInt(5), 8, 12);
            }
            spawnPhase = 0;
        }
	    // Every wisp is updated each frame, but Wisp.update only moves the active ones.
	    for(index = 0; index < 40; index++)
	        particles[index].update(deltaTime);
	
        //Handling touch events
		if(state != 1)
		{
		    // Touches are read only while state is not 1; a frame with state 1 handles the return
		    // from the camera instead.
		    events = game.getInput().getTouchEvents();
		    game.getInput().getKeyEvents();
		    eventCount = events.size();
		    
		    for(index = 0; index < eventCount; index++)
		    {
		        // Events are handled in order, and the first one that triggers an action returns
		        // from update, dropping the rest of this frame's list.
		        event = events.get(index);
		        
		        //A press while the photo is shown
		        if(event.type == TouchEvent.TOUCH_DOWN && MainActivity.resultState == 1){
	
	    	        // While a photo is shown, any press sends the challenge and ends the frame
	    	        // before the button checks run.
	    	        SocialHelper.challengeFriends();
		        	return;
		        }
		            
		        //Accept new touches
		        if(event.type == TouchEvent.TOUCH_UP)
		        {
		            // Buttons react on release; the touch is first converted into camera world
		            // units. Earlier checks win when boxes overlap.
		            touchPoint.set(event.x, event.y);
		            camera.touchToWorld(touchPoint);
		            
		            //Checking "Play" button touch
		            if(OverlapTester.pointInRectangle(playButton, touchPoint))
		            {
	                	GameAssets.playSound(GameAssets.tapSound);
	                	// An ad is requested before switching to the game screen, whose second
	                	// argument is 1 with hints enabled, else 0.
	                	MainActivity.adManager.requestAd();
		                if(SaveData.hintsEnabled)
		                	game.setScreen(new GameScreen(game, 1, 1, true));
		                else
		                	game.setScreen(new GameScreen(game, 0, 1, true));
		                return;
		            }
		            
		            //Options
		            if(OverlapTester.pointInRectangle(optionsButton, touchPoint))
		            { 
		            	// The social button is hidden before leaving for the menu screen.
		            	SocialHelper.hideButton();
		                GameAssets.playSound(GameAssets.tapSound);
		                game.setScreen(new MenuScene(game));
		                return;
		            }
		            
		            //Checking share button touch
		            if(OverlapTester.pointInRectangle(shareButton, touchPoint))
		            {
		            	SocialHelper.shareScore();
		                return;
		            }
		            

		            //Take a photo for the challenge
					if(OverlapTester.pointInRectangle(photoButton, touchPoint) && MainActivity.resultState == 0)
					{
	                	// This works only when no photo result is pending (resultState 0); setting
	                	// state to 1 makes the next update handle the return.
	                	GameAssets.playSound(GameAssets.tapSound);
						state = 1;
						SocialHelper.takePhoto();
						return;
					}

		            
		            //Checking leaderboard button touch
		            if(OverlapTester.pointInRectangle(leaderboardButton, touchPoint))
		            {
		            	GameAssets.playSound(GameAssets.tapSound);
		            	// pendingAction, set here and for achievements, tells runPendingGamesAction
		            	// which request to make.
		            	SaveData.pendingAction = 7;
		            	MainActivity.instance.runPendingGamesAction();
		                return;
		            }
		            
		            //Checking achievements button touch
		            if(OverlapTester.pointInRectangle(achievementsButton, touchPoint))
		            {
		            	// Achievement progress is pushed before opening the achievements view;
		            	// unlockAchievements steps at most one level per call.
		            	GameAssets.playSound(GameAssets.tapSound);
		            	SaveData.unlockAchievements(GameAssets.game.getFileIO());
	                	SaveData.pendingAction = 6;
	                	MainActivity.instance.runPendingGamesAction();
		                return;
		            }
		            
		            //Checking ring touches
		            if(OverlapTester.pointInRectangle(ring100, touchPoint))
		            {
		                // Each ring tap only plays a sound and shows a toast naming its score
		                // threshold.
		                GameAssets.playSound(GameAssets.tapSound);
		                SocialHelper.showToast("This ring lights up at a score of 100");
		                return;
		            }
		            if(OverlapTester.pointInRectangle(ring200, touchPoint))
		            {
		                GameAssets.playSound(GameAssets.tapSound);
		                SocialHelper.showToast("This ring lights up at a score of 200");
		                return;
		            }
		            if(OverlapTester.pointInRectangle(ring500, touchPoint))
		            {
		                GameAssets.playSound(GameAssets.tapSound);
		                SocialHelper.showToast("This ring lights up at a score of 500");
		                return;
		            }
		            
			        //Tap the top right corner
		            if(touchPoint.x > 5 && touchPoint.y > 9.9f){
		            	// Same level range that shows the notification badge in render.
		            	if(SaveData.level >= 3 && SaveData.level <= 21)
		            		SocialHelper.promptRate();
		            	// A tap in the top-right corner ends handling even when the level is
		            	// outside 3 to 21 and no rating prompt appears.
		            	return;
		            }
		        }
		    }
		}
		else
		{
			//Returning from the camera
			state = 0;
			// Back from the camera: resultState 1 means a photo arrived, and any other positive
			// value is cleared to 0.
			if(MainActivity.resultState > 0)
			{
				if(MainActivity.resultState == 1){
					SocialHelper.captureScreenshot();
					// resultState is read again after captureScreenshot, so showPhoto runs only if
					// it is still 1.
					if(MainActivity.resultState == 1)
						SocialHelper.showPhoto();
				} else {
					MainActivity.resultState = 0;
				}
			}
	    }
	}

	/**
	 * Back first closes a shown photo and stays on this screen; otherwise it disconnects on the UI
	 * thread, saves settings and finishes the activity.
	 */
	@Override
	public void onBackPressed() 
	{
		//Stop the screen from rendering the Photo on the canvas
		if(MainActivity.resultState == 1){
			// Dropping the bitmap and resetting resultState stops render from drawing the photo
			// overlay.
			MainActivity.capturedBitmap = null;
			MainActivity.resultState = 0;
			SocialHelper.hidePhoto();
		} else {
			GameAssets.game.runOnUiThread(MainActivity.instance.disconnectRunnable);
			
			//Save data for next visit
			SaveData.saveSettings(GameAssets.game.getFileIO(), SaveData.bestScore);
	        // saveSettings is given bestScore itself, which never fails its latestScore <
	        // bestScore test, so the settings file is written before finishing.
	        activity.finish();
		}
	}

	/**
	 * Sprites are drawn back to front in one batch with alpha blending, so later draws cover
	 * earlier ones; an exception anywhere in the pass skips the rest of the frame.
	 */
	@Override
	public void render(float deltaTime) 
	{		
        try
        {
        // Get the OpenGL ES interface for drawing graphics
		gl = glGraphics.getGL();
		
		// Clear screen
	    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	    
	    // Draw background
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // Sets the viewport and projection to the 8 by 12 camera before anything is drawn.
        camera.setViewportAndMatrices();
        
        // Draw blending batch pass
	    gl.glEnable(GL10.GL_BLEND);
	    // Standard alpha blending, needed for the alpha values passed to batch.drawSprite.
	    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	    // Every sprite between here and endBatch is drawn with the atlas texture bound here.
	    batch.beginBatch(GameAssets.atlas);
	    //Background drawing
	    batch.drawSprite(4,6,9,13, GameAssets.backgroundRegion);
	    
        for(index = 0; index < 40; index++)
        {
            // Only active wisps are drawn, at 0.5 by 0.5, turned by angle and faded by pulse;
            // kinds 3 and 4 match none of the three cases and are not drawn.
            if(particles[index].active != 0)
            {
        		if(particles[index].kind == 0) batch.drawSprite(particles[index].position.x, particles[index].position.y, 0.5f,0.5f, particles[index].angle, GameAssets.orbRegion, particles[index].pulse);
        		if(particles[index].kind == 1) batch.drawSprite(particles[index].position.x, particles[index].position.y, 0.5f,0.5f, particles[index].angle, GameAssets.glowRegion, particles[index].pulse);
        		if(particles[index].kind == 2) batch.drawSprite(particles[index].position.x, particles[index].position.y, 0.5f,0.5f, particles[index].angle, GameAssets.sparkRegion, particles[index].pulse);
            }
        }
        
		// The title's alpha follows the first wisp's pulse, so it breathes between about 0.15 and
		// 0.6.
		batch.drawSprite(3.84f, 9, 6.5f, 2.4f, GameAssets.titleRegion, 0.1f + particles[0].pulse);
		GameAssets.font.drawText(batch, "\"hardest game ever\"", 2, 7.6f, 0.2f, 0.25f, 0.3f);
		
        //Pendulum draw
        batch.drawSprite(pendulum.position.x, pendulum.position.y, 2.4f, 2.1f, GameAssets.glowRegion, 0.5f);
        // The highlight is offset right and down by twice (radius - 0.8) on each axis, which is
        // 0.8 units with radius 1.2.
        batch.drawSprite(pendulum.position.x + 2*(pendulum.radius - 0.8f), pendulum.position.y - 2*(pendulum.radius - 0.8f), 0.8f, 0.8f, GameAssets.highlightRegion);
        batch.drawSprite(pendulum.position.x, pendulum.position.y, pendulum.radius, pendulum.radius, GameAssets.pendulumRegion, 0.8f);
        
        //Buttons
        batch.drawSprite(0.8f, 11.2f, 1.2f, 1.0f, GameAssets.optionsRegion, 0.9f);
        batch.drawSprite(2.2f, 11.2f, 1.0f, 0.92f, GameAssets.shareRegion, 0.8f);
        batch.drawSprite(3.55f, 11.2f, 0.8f, 0.57f, GameAssets.photoRegion, 0.8f);
        batch.drawSprite(4, 3, 1.9f, 1.67f, GameAssets.playRegion, 0.8f);
        batch.drawSprite(6.5f, 3f, 1.5f, 1.1f, GameAssets.leaderboardRegion, 0.8f);
        batch.drawSprite(1.52f, 2.97f, 1.24f, 1.38f, GameAssets.achievementsRegion, 0.8f);
        
        if(SaveData.bestScore > 0)
        {
	        scoreText = SaveData.bestScore + "";
	        // The score is roughly centred on x 4 by shifting 0.25 per digit; for "42" the text
	        // starts at 4 - 0.5 + 0.21 = 3.71.
	        GameAssets.scoreFont.drawText(batch, scoreText, 4 - scoreText.length()*0.25f + 0.21f, 1.5f, 0.5f, 0.5f);
	        GameAssets.font.drawText(batch, "Best", 4 - 0.3f - 0.085f, 1, 0.25f, 0.25f);
        }
    	
    	//Draw notification badge while the level is 3 to 21
        if(SaveData.level >= 3 && SaveData.level <= 21)
        {
        	// Badge and text use the same level range that update uses for the rating prompt in
        	// the top-right corner.
        	batch.drawSprite(7.4f, 11.45f, 0.9f, 0.8f, GameAssets.notificationBadgeRegion, 0.7f);
            batch.drawSprite(6.07f, 10.8f, 1.95f, 0.9f, GameAssets.notificationTextRegion, 0.7f);
        }
            
        //Render fade rectangle if active
        if(fade.active != 0)
        {
            // The fade covers the whole 8 by 12 view. The social button appears once its alpha
            // drops below 0.8, or straight away if no fade is running.
            batch.drawSprite(4, 6, 8, 12, GameAssets.fadeRegion, fade.alpha);
            if(!endShown && fade.alpha < 0.80f)
            {
            	endShown = true;
            	SocialHelper.placeButtonResponsive();
                SocialHelper.showButton();
            }
        }
        else
        {
        	//Show the social button once
        	if(!endShown)
        	{
	        	endShown = true;
	        	SocialHelper.placeButtonResponsive();
                SocialHelper.showButton();
        	}
        }
        
        //Overlay centred on the pendulum
        batch.drawSprite(pendulum.position.x, pendulum.position.y, 16, 24, GameAssets.vignetteRegion);

        //Render screenshot
		if(MainActivity.resultState == 1)
		{
			// The photo overlay comes last so it covers everything; capturedBitmap must be set
			// whenever resultState is 1.
			batch.drawSprite(4, 6, 9, 13, GameAssets.photoBackdropRegion);
			
			// Portrait photos (width below height) get the title and hint farther apart, at y 10.5
			// and 1.75, than landscape ones at 9.65 and 2.65.
			if(MainActivity.capturedBitmap.getWidth() < MainActivity.capturedBitmap.getHeight())
			{
		        batch.drawSprite(4, 10.5f, 6, 1.2f, GameAssets.photoTitleRegion, 0.8f);
		        batch.drawSprite(4, 1.75f, 6.75f, 0.39f, GameAssets.photoHintRegion, 0.5f);
			}
			else
			{
		        batch.drawSprite(4, 9.65f, 6, 1.2f, GameAssets.photoTitleRegion, 0.8f);
		        batch.drawSprite(4, 2.65f, 6.75f, 0.39f, GameAssets.photoHintRegion, 0.5f);
			}
		}
	    
	    batch.endBatch();
	    
	    gl.glDisable(GL10.GL_BLEND);
        }
        catch(Exception e){} //Rendering errors are ignored
	}
}
