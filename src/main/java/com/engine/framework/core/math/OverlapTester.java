package com.engine.framework.core.math;

/**
 * Point in rectangle and rectangle overlap tests.
 */
public class OverlapTester {
	/**
	 * Point inside the rectangle, edges included.
	 */
	public static boolean pointInRectangle(Rectangle r, Vector2 p) {
		return r.lowerLeft.x <= p.x && r.lowerLeft.x + r.width >= p.x
				&& r.lowerLeft.y <= p.y && r.lowerLeft.y + r.height >= p.y;
	}

	/**
	 * The two rectangles overlap.
	 */
	public static boolean overlapRectangles(Rectangle r1, Rectangle r2) {
		// Strict comparisons, so rectangles that only share an edge do not overlap.
		return r1.lowerLeft.x < r2.lowerLeft.x + r2.width && r1.lowerLeft.x + r1.width > r2.lowerLeft.x
				&& r1.lowerLeft.y < r2.lowerLeft.y + r2.height && r1.lowerLeft.y + r1.height > r2.lowerLeft.y;
	}
}
