/*
 * A 2D orthographic camera whose frustum size is in world units: it sets the viewport and
 * projection before drawing and maps view-pixel touches into the same world units.
 */
package com.engine.framework.core.gl;

import com.engine.framework.core.GLGraphics;
import com.engine.framework.core.math.Vector2;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Camera2D {
	public final Vector2 position;
	private final float frustumWidth;
	private final float frustumHeight;
	private final GLGraphics glGraphics;

	public Camera2D(GLGraphics glGraphics, float frustumWidth, float frustumHeight) {
		this.glGraphics = glGraphics;
		this.frustumWidth = frustumWidth;
		this.frustumHeight = frustumHeight;
		// Starting at the frustum centre makes the view span 0..frustumWidth and 0..frustumHeight.
		this.position = new Vector2(frustumWidth / 2, frustumHeight / 2);
	}

	public void setViewportAndMatrices() {
		GL11 gl = glGraphics.getGL();
		gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// An orthographic box centred on position; near 1 and far -1 suit flat drawing at z 0.
		gl.glOrthof(position.x - frustumWidth / 2, position.x + frustumWidth / 2,
				position.y - frustumHeight / 2, position.y + frustumHeight / 2, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * View pixels (origin top-left, y down) to world units (y up), in place.
	 */
	public void touchToWorld(Vector2 touch) {
		// E.g. a 320 x 480 frustum on a 640 x 960 view maps touch (320, 240) to (160, 360); the
		// camera offset is then added.
		touch.x = (touch.x / (float) glGraphics.getWidth()) * frustumWidth;
		touch.y = (1 - touch.y / (float) glGraphics.getHeight()) * frustumHeight;
		touch.add(position.x, position.y).sub(frustumWidth / 2, frustumHeight / 2);
	}
}
