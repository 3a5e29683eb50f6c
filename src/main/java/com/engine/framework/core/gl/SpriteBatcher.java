/*
 * Collects textured, centred quads for one atlas into a float array and draws them all with one
 * glDrawElements call. beginBatch binds the atlas and empties the batch, drawSprite appends four
 * vertices per sprite, and endBatch copies the floats into a native buffer and draws them. A full
 * batch is drawn and emptied inside addQuad, so any number of sprites can go between beginBatch
 * and endBatch.
 */
package com.engine.framework.core.gl;

import com.engine.framework.core.GLGraphics;
import com.engine.framework.core.assets.Atlas;
import com.engine.framework.core.assets.Image;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class SpriteBatcher {
	// x, y, r, g, b, a, u, v per vertex; four vertices per sprite
	private static final int VERTEX_SIZE = 8;

	private final GLGraphics glGraphics;
	private final int maxSprites;
	/**
	 * A plain array is filled per vertex; its used part is copied into the direct buffer only once
	 * per draw.
	 */
	private final float[] verticesBuffer;
	/**
	 * Direct buffers in native byte order, because GL reads them from outside the Java heap.
	 */
	private final FloatBuffer vertices;
	private final ShortBuffer indices;
	private int bufferIndex;
	private int numSprites;

	public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
		this.glGraphics = glGraphics;
		this.maxSprites = maxSprites;
		// E.g. maxSprites 100 gives 100 * 4 * 8 = 3200 floats.
		this.verticesBuffer = new float[maxSprites * 4 * VERTEX_SIZE];
		// Four bytes per float.
		this.vertices = ByteBuffer.allocateDirect(verticesBuffer.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Six indices per quad, two bytes per short.
		this.indices = ByteBuffer.allocateDirect(maxSprites * 6 * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();

		short[] quadIndices = new short[maxSprites * 6];
		// Vertex numbers go up to 4 * maxSprites - 1 and are stored as shorts, so they stay
		// correct only while that fits a short.
		short j = 0;
		for (int i = 0; i < quadIndices.length; i += 6, j += 4) {
			// Two triangles per quad, corners 0-1-2 and 2-3-0, matching the corner order addQuad
			// writes.
			quadIndices[i] = j;
			quadIndices[i + 1] = (short) (j + 1);
			quadIndices[i + 2] = (short) (j + 2);
			quadIndices[i + 3] = (short) (j + 2);
			quadIndices[i + 4] = (short) (j + 3);
			quadIndices[i + 5] = j;
		}
		indices.put(quadIndices);
		// Flipped once so the index buffer reads from 0 on every draw.
		indices.flip();
	}

	public void beginBatch(Atlas atlas) {
		atlas.bind();
		numSprites = 0;
		bufferIndex = 0;
	}

	public void endBatch() {
		if (numSprites == 0)
			return;
		GL11 gl = glGraphics.getGL();
		vertices.clear();
		// Only the bufferIndex floats written this batch are copied.
		vertices.put(verticesBuffer, 0, bufferIndex);
		vertices.flip();

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// 32 bytes from one vertex to the next.
		int stride = VERTEX_SIZE * 4;
		vertices.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, stride, vertices);
		// GL takes the buffer's position as the start of each attribute: colour at float 2,
		// texture coordinates at float 6.
		vertices.position(2);
		gl.glColorPointer(4, GL10.GL_FLOAT, stride, vertices);
		vertices.position(6);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, stride, vertices);
		indices.position(0);
		// Six indices per sprite, all read from the prebuilt buffer.
		gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

		// Resetting lets drawing continue after a flush triggered by a full batch.
		numSprites = 0;
		bufferIndex = 0;
	}

	public void drawSprite(float x, float y, float width, float height, Image region) {
		drawSprite(x, y, width, height, region, 1);
	}

	public void drawSprite(float x, float y, float width, float height, Image region, float alpha) {
		float halfWidth = width / 2;
		float halfHeight = height / 2;
		float x1 = x - halfWidth;
		float y1 = y - halfHeight;
		float x2 = x + halfWidth;
		float y2 = y + halfHeight;
		// An unrotated quad centred on (x, y), corners from lower left anticlockwise.
		addQuad(x1, y1, x2, y1, x2, y2, x1, y2, region, alpha);
	}

	public void drawSprite(float x, float y, float width, float height, float angle, Image region, float alpha) {
		float halfWidth = width / 2;
		float halfHeight = height / 2;
		float rad = (float) Math.toRadians(angle);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);

		// Each corner offset is rotated about the centre; at angle 0 the first corner is
		// (-halfWidth, -halfHeight).
		float x1 = -halfWidth * cos + halfHeight * sin;
		float y1 = -halfWidth * sin - halfHeight * cos;
		float x2 = halfWidth * cos + halfHeight * sin;
		float y2 = halfWidth * sin - halfHeight * cos;
		float x3 = halfWidth * cos - halfHeight * sin;
		float y3 = halfWidth * sin + halfHeight * cos;
		float x4 = -halfWidth * cos - halfHeight * sin;
		float y4 = -halfWidth * sin + halfHeight * cos;

		addQuad(x + x1, y + y1, x + x2, y + y2, x + x3, y + y3, x + x4, y + y4, region, alpha);
	}

	/**
	 * Corners in order lower left, lower right, upper right, upper left.
	 */
	private void addQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
			Image region, float alpha) {
		if (numSprites == maxSprites)
			endBatch();
		// Lower corners take v2 and upper ones v1 because v1 is the image's top edge in the atlas.
		addVertex(x1, y1, alpha, region.u1, region.v2);
		addVertex(x2, y2, alpha, region.u2, region.v2);
		addVertex(x3, y3, alpha, region.u2, region.v1);
		addVertex(x4, y4, alpha, region.u1, region.v1);
		numSprites++;
	}

	private void addVertex(float x, float y, float alpha, float u, float v) {
		verticesBuffer[bufferIndex++] = x;
		verticesBuffer[bufferIndex++] = y;
		// White vertex colour leaves texture colours as they are; only alpha changes.
		verticesBuffer[bufferIndex++] = 1;
		verticesBuffer[bufferIndex++] = 1;
		verticesBuffer[bufferIndex++] = 1;
		verticesBuffer[bufferIndex++] = alpha;
		verticesBuffer[bufferIndex++] = u;
		verticesBuffer[bufferIndex++] = v;
	}
}
