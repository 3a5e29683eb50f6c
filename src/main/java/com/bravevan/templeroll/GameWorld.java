/*
 * Simulates a vertical run in which a ball accelerates upward to maxSpeed, is steered sideways
 * within x 1 to 7, and meets obstacles that cost hits and coins that add score. Each round covers
 * 98 units of travel. spawnObstacles and spawnCoins fill a round; once scrollDistance passes its
 * end, startNewRound refills it and sets ball.roundStarted, so the next update moves the ball and
 * scroller back to y 6. A tutorial counter, phase, reads and writes fields of GameScreen.instance,
 * which must exist before construction.
 */
package com.bravevan.templeroll;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.engine.framework.core.math.OverlapTester;
import com.engine.framework.core.math.Rectangle;
import com.engine.framework.core.math.Vector2;

public final class GameWorld {
	static final Vector2 gravity = new Vector2(0, -4.6f);
	public final Ring ball = new Ring(4, 4);
	/**
	 * Copied from ball.hits before obstacle collisions run, so the game-over test sees the
	 * previous frame's count: a hit taking hits from 0 to -1 sets state 2 only on the next frame.
	 */
	int hitsSnapshot = ball.hits;
	private float burstX, burstY;
	private float burstVelX, burstVelY;
	private int index, count;
	private int obstacleCount, obstacleIndex;
	float elapsed;
	float lastSpawnTime;
	int tutorial = 1;
	/**
	 * Tutorial step, where 10 means finished. Steps 1, 3, 4, 5, 7, 8 and 9 freeze the world by
	 * zeroing delta; steps 2 and 6 let it run.
	 */
	int phase = 10;
	/**
	 * roundCount is capped at 3 and adds to the steering speed. gapSide is -1 after a sideways
	 * group ends at x 2, 1 after one ends at x 7, and 0 after a diagonal group.
	 */
	private int roundCount, gapSide, spawnCounter;
	/**
	 * Starts at 2.5, falls to 2.0 after 7 seconds of a round, and is lowered toward a floor of 1.4
	 * from round time 10 on.
	 */
	float spawnInterval = 2.5f;
	int wheelZone;
	int phaseStep;
	/**
	 * distance keeps growing, while scrollDistance restarts at the ball's y each round and is
	 * compared with ball.baseline.
	 */
	float distance;
	float scrollDistance;
	private float savedVelocity = -1;
	/**
	 * Rounds left in hard mode; each round end decrements it. While it is above zero, coin columns
	 * sit near the centre and collected coins fly off instead of vanishing.
	 */
	private int hardMode;
	public Platform currentObstacle;
	public Actor currentCoin;
	public final Marker wheel = new Marker(0, 0);
	private Vector2 scratch = new Vector2(0, 0);
	private Rectangle zone = new Rectangle(5.2f, 3.2f, 1.6f, 1.6f);

	public List<Platform> obstacles = new ArrayList<Platform>();
	public List<Actor> coins = new ArrayList<Actor>();
	private Random random = new Random();
	/**
	 * Обьекты на сцене
	 **/
	private Wisp[] wisps;
	public int score;
	private int needsInit;
	private int stage;

	public final Ground scroller;
	public int state;
	private void spawnObstacles() {
		obstacles.clear();
		float y = 0;
		int gapStart = 15;
		boolean spawnedAlternating = false;

		// Obstacles start later during the first tutorial round
		if (GameScreen.instance.tutorial && roundCount == 0) {
			gapStart = 50;
		}

		// Rows are 4 units apart up to y 90. Past gapStart, each row that qualifies places a group
		// of four and skips 12 more units, so groups start every 16 units: at 16, 32, 48, 64 and
		// 80 with gapStart 15, and at 52, 68 and 84 with gapStart 50.
		for (; y < 90.0f; y += 4.0f) {
			if (random.nextFloat() > 0.7f && y > 15.0f && y < 15.0f) {
				currentObstacle = new Platform(1.0f + random.nextFloat() * 6.0f, y, 0);
				obstacles.add(currentObstacle);
			}
			else if (y > gapStart) {
				float roll = random.nextFloat();
				float rowY = y;
				if (roll > 10.5f) {
					// Spawn four staggered obstacles
					currentObstacle = new Platform(3, rowY, 0);
					obstacles.add(currentObstacle);
					rowY += 4.0f;
					currentObstacle = new Platform(6, rowY, 0);
					obstacles.add(currentObstacle);
					rowY += 4.0f;
					currentObstacle = new Platform(3, rowY, 0);
					obstacles.add(currentObstacle);
					rowY += 4.0f;
					currentObstacle = new Platform(6, rowY, 0);
					obstacles.add(currentObstacle);
				}
				else if (roll > 0.5f && !spawnedAlternating) {
					// Spawn four sideways obstacles (4 in a row) on random sides
					int xPosition = random.nextInt(2);
					// A sideways group needs a roll above 0.5 and a previous group that was not
					// sideways, so two sideways groups never follow each other. Each obstacle gets
					// x 2 or 7 from a fresh coin flip.
					if (xPosition == 0) xPosition = 2;
					else if (xPosition == 1) xPosition = 7;

					currentObstacle = new Platform(xPosition, rowY, 1);
					obstacles.add(currentObstacle);
					rowY += 4.0f;
					// break leaves the whole for loop, so a sideways group cut off past y 90 ends
					// generation.
					if (rowY > 90.0f) break;

					xPosition = random.nextInt(2);
					if (xPosition == 0) xPosition = 2;
					else if (xPosition == 1) xPosition = 7;

					currentObstacle = new Platform(xPosition, rowY, 1);
					obstacles.add(currentObstacle);
					rowY += 4.0f;
					if (rowY > 90.0f) break;

					xPosition = random.nextInt(2);
					if (xPosition == 0) xPosition = 2;
					else if (xPosition == 1) xPosition = 7;

					currentObstacle = new Platform(xPosition, rowY, 1);
					obstacles.add(currentObstacle);
					rowY += 4.0f;
					if (rowY > 90.0f) break;

					xPosition = random.nextInt(2);
					if (xPosition == 0) xPosition = 2;
					else if (xPosition == 1) xPosition = 7;

					currentObstacle = new Platform(xPosition, rowY, 1);
					obstacles.add(currentObstacle);
					spawnedAlternating = true;
					if (xPosition == 2) {
						gapSide = -1;
					} else {
						gapSide = 1;
					}
				}
				else {
					// Spawn four diagonally moving obstacles
					int xPosition = random.nextInt(2);
					if (xPosition == 0) xPosition = 2;
					else if (xPosition == 1) xPosition = 7;

					// The first one goes opposite to the last obstacle of the previous sideways run
					if (gapSide == -1) xPosition = 7;
					else if (gapSide == 1) xPosition = 2;

					currentObstacle = new Platform(xPosition, rowY, 2);
					obstacles.add(currentObstacle);
					gapSide = 0;
					rowY += 4.0f;
					if (rowY <= 90.0f) {
						xPosition = random.nextInt(2);
						if (xPosition == 0) xPosition = 2;
						else if (xPosition == 1) xPosition = 7;
						currentObstacle = new Platform(xPosition, rowY, 2);
						obstacles.add(currentObstacle);
						rowY += 4.0f;
						if (rowY <= 90.0f) {
							xPosition = random.nextInt(2);
							if (xPosition == 0) xPosition = 2;
							else if (xPosition == 1) xPosition = 7;
							currentObstacle = new Platform(xPosition, rowY, 2);
							obstacles.add(currentObstacle);
							rowY += 4.0f;
							if (rowY <= 90.0f) {
								xPosition = random.nextInt(2);
								if (xPosition == 0) xPosition = 2;
								else if (xPosition == 1) xPosition = 7;
								currentObstacle = new Platform(xPosition, rowY, 2);
								obstacles.add(currentObstacle);
							}
						}
					}
					spawnedAlternating = false;
				}
				y += 12.0f;
			}
		}
	}

	/**
	 * Type 0 builds obstacles and resets the hint animator; type 1 leaves the course empty and
	 * launches the ball at 25. roundCount is raised before spawnObstacles runs, so the later
	 * tutorial start at y 50 applies only to the constructor's round.
	 */
	private void startNewRound(int type) {
		elapsed = 0.0f;
		lastSpawnTime = elapsed;
		// Setting roundStarted to 1 makes the next update move the ball and camera back to y = 6 and
		// rebase baseline, so scrollDistance is measured from there.
		ball.roundStarted = 1;
		if (type == 0) {
			GameScreen.instance.hintAnimator.reset();
		}
		roundTime = 0.0f;
		roundCount++;
		if (type == 0) {
			spawnObstacles();
		} else {
			obstacles.clear();
		}
		spawnCoins();

		if (ball.type == 0) {
			ball.type = 1;
		} else {
			ball.type = 0;
		}

		// Starting from 8, maxSpeed is 10 after the first round and stays there. After a type 1
		// round, 25 + 2 is capped back to 10.
		ball.maxSpeed += 2.0f;
		if (ball.maxSpeed > 10.0f) {
			ball.maxSpeed = 10.0f;
		}
		if (roundCount > 3) {
			roundCount = 3;
		}
		if (type == 1) {
			ball.velocity.y = 25.0f;
			ball.maxSpeed = 25.0f;
		}
		SaveData.hintsEnabled = false;
		GameScreen.instance.tutorial = false;
	}

	/**
	 * Puts one coin at each whole y above startCoin, in columns of 10 (20 in hard mode) that
	 * switch side after each column, then drops coins that touch obstacles. With startCoin 20 that
	 * gives 69 coins at y 21 to 89: the first column on the left at x 2 to 4, the next on the
	 * right at x 5 to 7.
	 */
	private void spawnCoins() {
		coins.clear();
		int startCoin = 20;
		if (GameScreen.instance.tutorial && roundCount == 0) {
			startCoin = 55;
		}
		float y = 0;
		float coinX = random.nextFloat() * 2.0f + 2.0f;
		int columnCount = 10;

		if (hardMode != 0) {
			columnCount = 20;
			coinX = 3.4f;
		}

		int coinIndex = 0;
		while (y < 90.0f) {
			if (y > startCoin) {
				currentCoin = new Actor(coinX, y);

				// In hard mode the last two coins of a column lead over to the other side
				if (coinIndex == columnCount - 2 && hardMode != 0) {
					// For example, a left column at 3.4 ends with coins at 3.9 and then 4.4, and a
					// right column at 4.9 ends with 4.4 and then 3.9.
					if (coinX < 4.0f) {
						currentCoin.position.x = 3.9f;
					} else {
						currentCoin.position.x = 4.4f;
					}
				}
				if (coinIndex == columnCount - 1 && hardMode != 0) {
					if (coinX < 4.0f) {
						currentCoin.position.x = 4.4f;
					} else {
						currentCoin.position.x = 3.9f;
					}
				}
				coins.add(currentCoin);
				coinIndex++;

				if (coinIndex == columnCount) {
					coinIndex = 0;
					if (coinX <= 4.0f) {
						coinX = random.nextFloat() * 2.0f + 5.0f;
						if (hardMode != 0) coinX = 4.9f;
					} else {
						coinX = random.nextFloat() * 2.0f + 2.0f;
						if (hardMode != 0) coinX = 3.4f;
					}
				}
			}
			y += 1;
		}

		// Remove coins that overlap obstacles
		count = coins.size();
		obstacleCount = obstacles.size();

		// A coin goes if it is within 2 units in y of a sideways obstacle, or of any other
		// obstacle whose x is within 1.5. After a removal index steps back, so the coin that moved
		// into this slot is checked next.
		for (index = 0; index < count; index++) {
			currentCoin = coins.get(index);

			for (obstacleIndex = 0; obstacleIndex < obstacleCount; obstacleIndex++) {
				currentObstacle = obstacles.get(obstacleIndex);

				boolean inYRange = currentCoin.position.y > currentObstacle.position.y - 2.0f &&
						currentCoin.position.y < currentObstacle.position.y + 2.0f;

				if (inYRange) {
					boolean collision = false;

					if (currentObstacle.type == 1) {
						collision = true;
					} else if (currentCoin.position.x > currentObstacle.position.x - 1.0f - 0.5f &&
							currentCoin.position.x < currentObstacle.position.x + 1.0f + 0.5f) {
						collision = true;
					}

					if (collision) {
						coins.remove(index);
						count--;
						index--;
						break;
					}
				}
			}
		}
	}
	/**
	 * Advances one frame in this order: steering, ball, obstacle and coin motion, tutorial steps,
	 * round end, pickups, obstacle hits, and then the game-over test. Besides touchState and
	 * touchPoint, input comes from fields of GameScreen.instance.
	 */
	public final void update(float delta, int touchState, Vector2 touchPoint) {
		if (phase < 10 && phase > 0 && phase != 2 && phase != 6) {
			delta = 0.0f;
			zone.lowerLeft.y = 3.2f + GameScreen.instance.worldRenderer.cameraBottom;
		}
		if (touchState == 1) {
			// 7 while roundCount is 0, at most 10 once it reaches 3.
			if (touchPoint.x > 4) ball.velocity.x = 7.0f + roundCount;
			else ball.velocity.x = -7.0f - roundCount;
		}
		// With no finger down the sideways speed is zeroed, so steering lasts only while a finger
		// is held.
		if (GameScreen.instance.fingersDown == 0){
			ball.velocity.x=0.0f;
		}
		if (GameScreen.instance.fingersDown != 0) {
			if (savedVelocity == -1) 	savedVelocity = ball.velocity.y;
		}

		if ((GameScreen.instance.fingersDown == 0) && (savedVelocity != -1) && (GameScreen.instance.fingersDown == 0)) {
			savedVelocity = -1;
		}
		if (ball.roundStarted == 1) {
			ball.roundStarted = 0;
			GameScreen.instance.world.scroller.position.y = 6.0f;
			ball.position.y = 6.0f;
			ball.baseline = scrollDistance = ball.position.y;
		}
		// The ball speeds up by 10 units per second until it reaches maxSpeed, then holds at
		// the cap.
		if (ball.velocity.y < ball.maxSpeed) {
			ball.velocity.add(0.0f, 10.0f * delta);
		}
		else {
			ball.velocity.y = ball.maxSpeed;
		}
		ball.position.add(ball.velocity.x * delta, ball.velocity.y * delta);
		if (ball.position.x < 1) {
			ball.position.x = 1;
		}
		if (ball.position.x > 7) {
			ball.position.x = 7;
		}
		// Bounds are re-centred after the clamp, so collisions use the clamped position.
		ball.bounds.lowerLeft.set(ball.position).sub(ball.bounds.width / 2.0f, ball.bounds.height / 2.0f);
		ball.stateTime += delta;
		float ballY = ball.position.y;
		int onScreen = 1;
		count = obstacles.size();
		for (index = 0; index < count; ++index) {
			currentObstacle = obstacles.get(index);
			Platform obstacle = currentObstacle;
			onScreen = 1;
			// Obstacles less than 10 units above the ball, or anywhere below it, start moving
			// toward the middle once: sideways ones at 5 per second, diagonal ones also falling at
			// 5. The velocity.x test keeps them from being started again.
			if (onScreen != 0 && obstacle.position.y - ballY < 10 && obstacle.velocity.x == 0 && obstacle.type == 1) {
				if (obstacle.position.x < 4) {
					obstacle.velocity.set(5.0f, 0);
				}
				else{
					obstacle.velocity.set(-5.0f, 0);
				}
			}
			if (onScreen != 0 && obstacle.position.y - ballY < 10 && obstacle.velocity.x == 0 && obstacle.type == 2) {
				if (obstacle.position.x < 4) {
					obstacle.velocity.set(5.0f, -5.0f);
				}
				else{
					obstacle.velocity.set(-5.0f, -5.0f);
				}
			}
			// An obstacle that leaves x from 1 to 7 stops moving and its bounds are no longer
			// updated, but it stays in the list.
			if (obstacle.position.x < 1.0f || obstacle.position.x > 7) onScreen = 0;
			if (onScreen != 0) {
				obstacle.position.add(obstacle.velocity.x * delta, obstacle.velocity.y * delta);
				obstacle.bounds.lowerLeft.set(obstacle.position).sub(1.0f, 0.25f);
			}
			obstacle.cooldown += delta;
		}

		count = coins.size();
		for (index = 0; index < count; ++index) {
			currentCoin = coins.get(index);
			Actor coin = currentCoin;
			coin.stateTime += delta;
			coin.angle = coin.stateTime * 360.0f;

			if (coin.angle >= 360.0f) {
				coin.angle = 0.0f;
				coin.stateTime = 0.0f;
			}

			// Only coins already picked up in hard mode (active 0) fall and fly off. Others stay
			// in place.
			if (coin.active == 0) {
				coin.velocity.add(0.0f, -10 * delta);
				coin.position.add(coin.velocity.x * delta, coin.velocity.y * delta);
			}

			if (coin.position.x > 9.0f || coin.position.x < -1) {
				coin.velocity.x = 0;
			}
		}

		wheel.stateTime += delta;
		if (wheel.active != 0) {
			// After a pickup the wheel grows from 0.2 at 7 per second and passes maxScale 2 after
			// about 0.26 s.
			if (wheel.scaleX > wheel.maxScale) {
				wheel.velocity.set(0.0f, 0.0f);
				wheel.active = 0;
			}
			wheel.scaleX += wheel.velocity.y * delta;
			wheel.scaleY += wheel.velocity.y * delta;
		}
		roundTime += delta;
		hitsSnapshot = ball.hits;
		if (ball.position.y > 6 && phase == 0 && GameScreen.instance.tutorial) {
			phase = 1;
			GameScreen.instance.messageFade.start(1.2f, 1);
			GameAssets.playSound(GameAssets.tutorialStepSound);
		}
		if (roundTime >= 7.0f && spawnInterval == 2.5f) {
			spawnInterval = 2.0f;
		}
		if (roundTime > 1.0f && phase == 6) {
			phase = 7;
			GameScreen.instance.fingersDown = 0;
			GameScreen.instance.messageFade.start(1.2f, 1);
			GameAssets.playSound(GameAssets.tutorialStepSound);
		}
		// The test holds on every frame with round time from 10 to 10.99, 20 to 20.99 and so on,
		// so 0.15 comes off each such frame. From 2.0 it goes to 1.85, 1.7, 1.55 and then the 1.4
		// floor.
		if (((int)roundTime % 10 == 0) && roundTime >= 10.0f) {
			if (spawnInterval > 2.5f) {
				spawnInterval = 2.0f;
			}
			spawnInterval -= 0.15f;
			if (spawnInterval < 1.4f) {
				spawnInterval = 1.4f;
			}
		}

		if (GameScreen.instance.fingersDown != 0) {
			// wheelZone is taken only from touches within 3 units above the camera bottom, and
			// only in step 4 or outside the tutorial.
			if ((phase == 4 || !GameScreen.instance.tutorial)
					&& GameScreen.instance.worldPoint.y < 3.0f + GameScreen.instance.worldRenderer.cameraBottom) {
				if (GameScreen.instance.worldPoint.x > 5.0f) {
					wheelZone = 1;
				} else if (GameScreen.instance.worldPoint.x < 3.0f) {
					wheelZone = 2;
				} else {
					wheelZone = 0;
				}
			}

			// Steps wait for a touch inside zone, except step 4, which waits for wheelZone to
			// equal ball.type. Most steps then zero fingersDown, which skips this block until a
			// finger is counted again. Step 5 instead resets roundTime and sets spawnInterval to
			// 5.
			if (phase == 1) {
				if (OverlapTester.pointInRectangle(zone, GameScreen.instance.worldPoint)) {
					phase = 2;
					GameScreen.instance.fingersDown = 0;
					GameScreen.instance.messageFade.start(1.2f, 1);
				}
			} else if (phase == 3) {
				if (OverlapTester.pointInRectangle(zone, GameScreen.instance.worldPoint)) {
					phase = 4;
					GameScreen.instance.fingersDown = 0;
					GameScreen.instance.messageFade.start(1.2f, 1);
					GameAssets.playSound(GameAssets.clickSound);
				}
				// The rest of the frame is skipped while waiting in this step
				return;
			} else if (phase == 4 && wheelZone == ball.type) {
				phase = 5;
				GameScreen.instance.fingersDown = 0;
				GameScreen.instance.messageFade.start(1.2f, 1);
				GameAssets.playSound(GameAssets.stepDoneSound);
			} else if (phase == 5) {
				if (OverlapTester.pointInRectangle(zone, GameScreen.instance.worldPoint)) {
					GameAssets.playSound(GameAssets.clickSound);
					phase = 6;
					roundTime = 0.0f;
					spawnInterval = 5.0f;
				}
			}
			else if (phase == 7) {
				if (OverlapTester.pointInRectangle(zone, GameScreen.instance.worldPoint)) {
					GameAssets.playSound(GameAssets.clickSound);
					phase = 8;
					GameScreen.instance.fingersDown = 0;
					GameScreen.instance.messageFade.start(1.2f, 1);
				}
			}
			else if (phase == 8) {
				if (OverlapTester.pointInRectangle(zone, GameScreen.instance.worldPoint)) {
					GameAssets.playSound(GameAssets.clickSound);
					phase = 9;
					GameScreen.instance.fingersDown = 0;
					GameScreen.instance.messageFade.start(1.2f, 1);
				}
			}
			else if (phase == 9) {
				if (OverlapTester.pointInRectangle(zone, GameScreen.instance.worldPoint)) {
					GameAssets.playSound(GameAssets.stepDoneSound);
					phase = 10;
					GameScreen.instance.fingersDown = 0;
					GameScreen.instance.tutorial = false;
					SaveData.hintsEnabled = false;
					GameScreen.instance.exitFlag = 1;
				}
			}
		}

		if (ball.velocity.y == 0.0f) {
			ball.velocity.set(0.0f,5.5f);
			GameAssets.playSound(GameAssets.rollSound);
		}

		distance += ball.velocity.y * delta;
		scrollDistance += ball.velocity.y * delta;

		// The roundStarted test blocks a second round start before the next update rebases
		// scrollDistance. For example, hardMode 2 becomes 1 and gives an empty type 1 round, and
		// at the next end it becomes 0 and a normal round follows.
		if (scrollDistance >= ball.baseline + 98.0f && ball.roundStarted == 0) {
			if (hardMode > 0) {
				hardMode--;
			}
			if (hardMode == 0) {
				startNewRound(0);
			} else {
				startNewRound(1);
			}
		}
		elapsed += delta;
		if (elapsed - lastSpawnTime >= spawnInterval) {
			lastSpawnTime = elapsed;
		}
		if (needsInit == 1) {
			for (index = 0; index < 0; ++index) {
				burstX = 8.0f * random.nextFloat();
				burstY = 12.0f * random.nextFloat();
				burstVelX = 1.25f * random.nextFloat() + 0.25f;
				burstVelY = 1.25f * random.nextFloat() + 0.25f;
				if (random.nextFloat() > 0.5f) {
					burstVelX = -burstVelX;
				}
				if (random.nextFloat() < 0.5f) {
					burstVelY = -burstVelY;
				}
				wisps[index].spawnSized(burstX, burstY, burstVelX, burstVelY, random.nextInt(3), 8.0f, 12.0f);
			}
			needsInit = 0;
		}
		for (index = 0; index < 0; ++index) {
			wisps[index].update(delta);
		}
		count = coins.size();
		// A pickup scores 1 and starts the wheel at the ball unless it is already running. In
		// normal mode the coin is removed and index steps back. In hard mode the coin stays in the
		// list, inactive, moving at 10 toward the far side and 40 upward, and the pull of -10 per
		// second squared above stops its rise after 4 s.
		for (index = 0; index < count; ++index) {
			currentCoin = coins.get(index);
			if (currentCoin.active != 0 && OverlapTester.overlapRectangles(currentCoin.bounds, ball.bounds)) {
				score++;
				Vector2 hitPos = scratch.set(ball.position.x, ball.position.y);
				if (wheel.active != 1) {
					wheel.position.set(hitPos.x, hitPos.y);
					wheel.velocity.set(0.0f, 7.0f);
					wheel.scaleX = 0.2f;
					wheel.scaleY = 0.2f;
					wheel.maxScale = 2.0f;
					wheel.active = 1;
				}
				if (hardMode == 0) {
					coins.remove(index);
					count--;
					index--;
				} else {
					currentCoin.active = 0;
					Actor coin = currentCoin;
					if(coin.position.x<4.0f) {
						coin.velocity.x = 10;
					}else{
							coin.velocity.x = -10;
					}
					coin.velocity.y = 40;
					coin.active = 0;
				}
				GameAssets.playSound(GameAssets.coinPickupSound);
			}
		}
		// score never goes below zero, so this fires the first time soundMode is 0.
		if (score >= 0 && GameScreen.soundMode == 0) {
			GameScreen.soundMode = 1;
			GameScreen.instance.hintAnimator.reset();
			GameScreen.bestMode++;
		}
		if (score >= 10) {
			SaveData.hintsEnabled = false;
			GameScreen.instance.tutorial = false;
		}
		count = obstacles.size();
		for (index = 0; index < count; ++index) {
			currentObstacle = obstacles.get(index);
			// At most one obstacle is hit per frame: it is removed and the loop ends. The click
			// plays only when hits reach exactly 0.
			if (OverlapTester.overlapRectangles(currentObstacle.bounds, ball.bounds)) {
				ball.hits--;
				if(ball.hits==0){
					GameAssets.playSound(GameAssets.clickSound, 0.8f);
				}
				obstacles.remove(index);
				count--;
				index--;
				break;
			}
		}
		if (hitsSnapshot < 0) {
			state = 2;
			GameAssets.playSound(GameAssets.gameOverSound);
			if (ball.position.x > 6.0f) ball.position.x = 6.0f;
			if (ball.position.x < 2.0f) ball.position.x = 2.0f;
		}
	}

	/**
	 * Builds the first round directly. roundStarted is not set, so the y = 6 reset runs only if Ring
	 * starts with roundStarted at 1.
	 */
	public GameWorld(WorldListener listener) {
		stage = 0;
		roundTime = 0.0f;

		phaseStep = 0;
		hardMode = 0;
		distance = 0;
		scrollDistance = 0;
		tutorial = 1;
		hitsSnapshot = 0;
		roundCount = 0;
		ball.maxSpeed = 8.0f;
		// Both spawns see roundCount 0, so a tutorial start uses the later first rows at y 50 for
		// obstacles and y 55 for coins.
		spawnObstacles();
		spawnCoins();
		distance = 0;
		wisps = new Wisp[60];
		for (index = 0; index < 60; ++index) {
			wisps[index] = new Wisp(0, 0);
		}
		needsInit = 1;
		stage = 0;
		scroller = new Ground(0,0);
		state = 0;
		phaseStep = 0;
		roundTime = 0f;
		ball.type = 0;
		// soundMode 1 keeps the soundMode block in update from running until it is set back to 0.
		GameScreen.soundMode = 1;
	}

	int roundStep;
	/**
	 * Seconds since the round began, or since tutorial step 6 began. It drives the move from step
	 * 6 to 7 after 1 s and the spawnInterval changes.
	 */
	float roundTime;
}
