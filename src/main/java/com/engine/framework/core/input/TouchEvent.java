/*
 * One touch action in view pixels and the id of the pointer that made it, as Input produces.
 */
package com.engine.framework.core.input;

public class TouchEvent {
	public static final int TOUCH_DOWN = 0;
	public static final int TOUCH_UP = 1;
	public static final int TOUCH_DRAGGED = 2;

	public int type, x, y, pointer;
}
