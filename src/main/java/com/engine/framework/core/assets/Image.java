package com.engine.framework.core.assets;

/**
 * A pixel rectangle of an atlas, kept as texture coordinates (v1 is the top edge).
 */
public class Image {
	public final float u1, v1, u2, v2;

	public Image(Atlas atlas, float x, float y, float width, float height) {
		// Pixels become 0..1: x 64 on a 512-wide atlas gives u1 0.125.
		this.u1 = x / atlas.width;
		this.v1 = y / atlas.height;
		this.u2 = u1 + width / atlas.width;
		this.v2 = v1 + height / atlas.height;
	}
}
