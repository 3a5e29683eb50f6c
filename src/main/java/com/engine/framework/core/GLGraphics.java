/*
 * Holds the current GL11 handle and surface size in pixels, which the activity sets and the
 * camera, atlas and batcher read when they draw or load.
 */
package com.engine.framework.core;

import javax.microedition.khronos.opengles.GL11;

public class GLGraphics {
	private GL11 gl;
	private int width;
	private int height;

	public GL11 getGL() {
		return gl;
	}

	public void setGL(GL11 gl) {
		this.gl = gl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
