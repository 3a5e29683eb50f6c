/*
 * A world object with a position, a velocity and an axis-aligned box, all in world units.
 */
package com.engine.framework.core;

import com.engine.framework.core.math.Rectangle;
import com.engine.framework.core.math.Vector2;

public class GameObject {
	public final Vector2 position;
	public final Vector2 velocity;
	public final Rectangle bounds;

	public GameObject(float x, float y, float width, float height) {
		position = new Vector2(x, y);
		velocity = new Vector2();
		// The box is centred on the start point, e.g. x 4 and width 2 give a lower-left x of 3;
		// nothing in this class moves it when position changes.
		bounds = new Rectangle(x - width / 2, y - height / 2, width, height);
	}
}
