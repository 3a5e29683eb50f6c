/*
 * Collects touch and key events from the view into buffers and hands each batch to one reader,
 * which clears them on every read.
 */
package com.engine.framework.core;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.engine.framework.core.input.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Touches and keys arrive on the UI thread and are read on the GL thread, so the buffers are only
 * touched while holding this object's lock.
 */
public class Input implements View.OnTouchListener, View.OnKeyListener {
	/**
	 * Filled by onTouch and onKey, emptied by the getters or by clearEvents.
	 */
	private final List<TouchEvent> touchBuffer = new ArrayList<TouchEvent>();
	private final List<KeyEvent> keyBuffer = new ArrayList<KeyEvent>();

	/**
	 * The copy belongs to the caller and the buffer is cleared, so each event is returned by only
	 * one call.
	 */
	public synchronized List<TouchEvent> getTouchEvents() {
		List<TouchEvent> events = new ArrayList<TouchEvent>(touchBuffer);
		touchBuffer.clear();
		return events;
	}

	public synchronized List<KeyEvent> getKeyEvents() {
		List<KeyEvent> events = new ArrayList<KeyEvent>(keyBuffer);
		keyBuffer.clear();
		return events;
	}

	public synchronized void clearEvents() {
		touchBuffer.clear();
		keyBuffer.clear();
	}

	@Override
	public synchronized boolean onTouch(View v, MotionEvent event) {
		// The masked action drops the pointer index bits so a second finger's down or up matches
		// the same cases as the first finger's.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// getActionIndex picks the one pointer that went down in this event.
			addTouch(TouchEvent.TOUCH_DOWN, event, event.getActionIndex());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		// A cancel is reported as an up, so a gesture's pointers always end with TOUCH_UP.
		case MotionEvent.ACTION_CANCEL:
			addTouch(TouchEvent.TOUCH_UP, event, event.getActionIndex());
			break;
		case MotionEvent.ACTION_MOVE:
			// A move event carries every pointer still down, so one dragged event is added per
			// pointer.
			for (int i = 0; i < event.getPointerCount(); i++)
				addTouch(TouchEvent.TOUCH_DRAGGED, event, i);
			break;
		}
		// Returning true consumes the touch, so the view keeps receiving the rest of the gesture.
		return true;
	}

	@Override
	public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
		keyBuffer.add(event);
		// Returning false leaves the key unconsumed, so the platform's own handling of it still
		// runs.
		return false;
	}

	private void addTouch(int type, MotionEvent event, int index) {
		TouchEvent touchEvent = new TouchEvent();
		touchEvent.type = type;
		// Coordinates are truncated to whole view pixels; pointer holds the stable pointer id, not
		// the index, which can shift as fingers lift.
		touchEvent.x = (int) event.getX(index);
		touchEvent.y = (int) event.getY(index);
		touchEvent.pointer = event.getPointerId(index);
		touchBuffer.add(touchEvent);
	}
}
