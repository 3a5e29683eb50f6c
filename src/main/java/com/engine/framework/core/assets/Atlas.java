/*
 * Loads one image asset as an OpenGL texture and keeps its pixel size, which Image uses to turn
 * pixel rectangles into texture coordinates. Loading needs the GL handle to be set already and
 * runs on the thread that owns the GL context; bind makes the texture current for drawing, as
 * SpriteBatcher.beginBatch does.
 */
package com.engine.framework.core.assets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.engine.framework.core.FileIO;
import com.engine.framework.core.GLGraphics;
import com.engine.framework.core.app.GameActivity;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Atlas {
	/**
	 * Pixel size of the decoded image, set by each load; Image divides by these, so they must be
	 * set before any Image is built from this atlas.
	 */
	public int width, height;

	private final GLGraphics glGraphics;
	private final FileIO fileIO;
	private final String assetFile;
	private int textureId;

	public Atlas(GameActivity activity, String assetFile, int minFilter, int magFilter) {
		this.glGraphics = activity.getGLGraphics();
		this.fileIO = activity.getFileIO();
		this.assetFile = assetFile;
		// Loading in the constructor means an atlas can only be built once GLGraphics holds a GL
		// handle.
		load();
	}

	/**
	 * Uploads the texture again into the current GL context (after the surface was recreated).
	 */
	public void reload() {
		load();
	}

	public void bind() {
		glGraphics.getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}

	private void load() {
		GL11 gl = glGraphics.getGL();
		int[] textureIds = new int[1];
		// Each load asks GL for a fresh texture name and keeps it in textureId.
		gl.glGenTextures(1, textureIds, 0);
		textureId = textureIds[0];

		InputStream in = null;
		try {
			in = fileIO.readAsset(assetFile);
			// decodeStream returns null rather than throwing when the data is not a readable
			// image.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null)
				throw new RuntimeException("Couldn't decode atlas '" + assetFile + "'");
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			// Uploads the bitmap as mip level 0 of the bound texture.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			// Unbinding keeps later texture calls from changing this texture by accident.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			// The size is read before recycle because a recycled bitmap can no longer be used; GL
			// keeps its own copy of the pixels.
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			bitmap.recycle();
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load atlas '" + assetFile + "'", e);
		} finally {
			// The stream is closed whether loading worked or not; a failure to close is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
