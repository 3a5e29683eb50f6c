/*
 * Builds glyph images from a grid in an atlas and draws strings with them through a SpriteBatcher,
 * one sprite per character.
 */
package com.engine.framework.core.assets;

import com.engine.framework.core.gl.SpriteBatcher;

/**
 * A bitmap font: glyphs for characters 32..127 laid out in rows of glyphsPerRow.
 */
public class Cue {
	/**
	 * 96 slots, one for each character code from 32 through 127.
	 */
	private final Image[] glyphs = new Image[96];

	public Cue(Atlas atlas, int offsetX, int offsetY, int glyphsPerRow, int glyphWidth, int glyphHeight) {
		int x = offsetX;
		int y = offsetY;
		for (int i = 0; i < glyphs.length; i++) {
			glyphs[i] = new Image(atlas, x, y, glyphWidth, glyphHeight);
			x += glyphWidth;
			// Wraps after glyphsPerRow glyphs, e.g. offsetX 0, 16 per row and width 8 wrap when x
			// reaches 128; y grows downward in atlas pixels.
			if (x == offsetX + glyphsPerRow * glyphWidth) {
				x = offsetX;
				y += glyphHeight;
			}
		}
	}

	public void drawText(SpriteBatcher batcher, String text, float x, float y, float glyphW, float glyphH) {
		drawText(batcher, text, x, y, glyphW, glyphH, 1);
	}

	public void drawText(SpriteBatcher batcher, String text, float x, float y, float glyphW, float glyphH, float alpha) {
		for (int i = 0; i < text.length(); i++) {
			// Index is the character code minus 32, so 'A' (65) maps to glyph 33.
			int c = text.charAt(i) - ' ';
			// Characters outside 32..127 are skipped without moving the pen.
			if (c < 0 || c > glyphs.length - 1)
				continue;
			batcher.drawSprite(x, y, glyphW, glyphH, glyphs[c], alpha);
			// x is each glyph's centre, since drawSprite centres the sprite on it, and moves by
			// one glyph width per drawn character.
			x += glyphW;
		}
	}
}
