/*
 * Hosts the game: builds file, audio and input services and a GL view, routes the view's touches
 * and keys into Input, and as the view's renderer calls the current screen's update then render
 * each frame with the seconds since the previous frame. Subclasses supply the start screen, set
 * the GL handle through setGL and call startScreen. Until startScreen or setScreen gives a screen,
 * frames draw nothing and pause and back are ignored.
 */
package com.engine.framework.core.app;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.bravevan.templeroll.R;
import com.engine.framework.core.Audio;
import com.engine.framework.core.FileIO;
import com.engine.framework.core.GLGraphics;
import com.engine.framework.core.Game;
import com.engine.framework.core.Input;
import com.engine.framework.core.Screen;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Touches, pause and back arrive on the UI thread; surface and frame calls on the GL thread.
 */
public abstract class GameActivity extends Activity implements Game, GLSurfaceView.Renderer {
	private final GLGraphics glGraphics = new GLGraphics();
	private GLSurfaceView glView;
	private FileIO fileIO;
	private Audio audio;
	private Input input;
	/**
	 * Volatile because the UI thread reads it for pause and back while the GL thread sets and uses
	 * it.
	 */
	private volatile Screen screen;
	private long startTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		fileIO = new FileIO(this);
		audio = new Audio(this);
		input = new Input();

		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		glView.setOnTouchListener(input);
		glView.setOnKeyListener(input);
		// Focus in touch mode lets key events reach the Input key listener.
		glView.setFocusableInTouchMode(true);
		// The GL view goes into the parent of the view with id plus_one_button, at index 0, so it
		// is drawn beneath that layout's other children.
		ViewGroup layout = (ViewGroup) findViewById(R.id.plus_one_button).getParent();
		layout.addView(glView, 0, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		glView.requestFocus();
	}

	@Override
	public void onResume() {
		super.onResume();
		glView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// One read of the volatile field, so the null check and the call use the same screen.
		Screen current = screen;
		if (current != null)
			current.onPause();
		// The screen's onPause runs before the GL view pauses its render thread.
		glView.onPause();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		Screen current = screen;
		if (current != null)
			current.onBackPressed();
	}

	public abstract Screen getStartScreen();

	protected void setGL(GL11 gl) {
		glGraphics.setGL(gl);
	}

	/**
	 * Creates the start screen only once; resetting startTime keeps the wait before this call out
	 * of the first frame's delta.
	 */
	protected void startScreen() {
		if (screen == null)
			screen = getStartScreen();
		startTime = SystemClock.uptimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		glGraphics.setSize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		Screen current = screen;
		if (current == null)
			return;
		long now = SystemClock.uptimeMillis();
		// For example, frames at 5000 ms and 5016 ms give a delta of 0.016 seconds.
		float deltaTime = (now - startTime) / 1000.0f;
		startTime = now;
		// Update runs before render so each frame draws the state just computed.
		current.update(deltaTime);
		current.render(deltaTime);
	}

	public GLGraphics getGLGraphics() {
		return glGraphics;
	}

	@Override
	public void setScreen(Screen screen) {
		// Null is refused because onDrawFrame treats a null screen as not yet started.
		if (screen == null)
			throw new IllegalArgumentException("Screen must not be null");
		this.screen = screen;
	}

	@Override
	public Input getInput() {
		return input;
	}

	@Override
	public FileIO getFileIO() {
		return fileIO;
	}

	public Audio getAudio() {
		return audio;
	}
}
