/**
 * Stands in for the device's GL thread and GL context: plays surface created/changed and a frame
 * every 16 ms on the main looper, with a GL that does nothing.
 */
package glstub;

import android.app.Activity;
import android.app.Application;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.engine.framework.core.app.GameActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class GLDriver {
	private static final long FRAME_MILLIS = 16;

	private static GL11 gl;
	private static Handler handler;

	private GLDriver() {
	}

	/**
	 * A GL11 (and GL10) whose every call does nothing and answers 0, false or null.
	 */
	private static GL11 gl() {
		if (gl == null) {
			gl = (GL11) Proxy.newProxyInstance(GLDriver.class.getClassLoader(),
					new Class<?>[] { GL11.class, GL10.class }, GLDriver::answer);
		}
		return gl;
	}

	/**
	 * Posts surface created and changed (the GL view's size), then onDrawFrame every 16 ms, on the
	 * main looper. Under Robolectric time is advanced by the caller (idleFor).
	 */
	public static void start(final GameActivity activity) {
		stop();
		// As on a device, the GL thread stops while the activity is paused and comes back on a
		// new surface when it resumes.
		if (callbacks == null || callbacks.activity != activity) {
			callbacks = new LifecycleCallbacks();
			callbacks.activity = activity;
			activity.registerActivityLifecycleCallbacks(callbacks);
		}
		final GL11 g = gl();
		final Handler h = new Handler(Looper.getMainLooper());
		handler = h;
		// Frames run on the main looper here, not on a separate GL thread as GLSurfaceView uses.
		final Runnable frame = new Runnable() {
			@Override
			public void run() {
				activity.onDrawFrame(g);
				if (handler == h)
					h.postDelayed(this, FRAME_MILLIS);
			}
		};
		h.post(new Runnable() {
			@Override
			public void run() {
				GLSurfaceView view = findGLView(activity.getWindow().getDecorView());
				int width = view != null ? view.getWidth() : 0;
				int height = view != null ? view.getHeight() : 0;
				// A view not yet laid out reports 0, so a fixed 320x480 is used; a device passes
				// the real surface size.
				if (width == 0 || height == 0) {
					width = 320;
					height = 480;
				}
				activity.onSurfaceCreated(g, null);
				activity.onSurfaceChanged(g, width, height);
				if (handler == h)
					h.postDelayed(frame, FRAME_MILLIS);
			}
		});
	}

	private static LifecycleCallbacks callbacks;

	private static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
		GameActivity activity;

		@Override
		public void onActivityPaused(Activity a) {
			if (a == activity && handler != null)
				handler.removeCallbacksAndMessages(null);
		}

		@Override
		public void onActivityResumed(Activity a) {
			if (a == activity && handler != null)
				start(activity);
		}

		@Override
		public void onActivityCreated(Activity a, Bundle state) {
		}

		@Override
		public void onActivityStarted(Activity a) {
		}

		@Override
		public void onActivityStopped(Activity a) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity a, Bundle state) {
		}

		@Override
		public void onActivityDestroyed(Activity a) {
		}
	}

	public static void stop() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	private static GLSurfaceView findGLView(View view) {
		if (view instanceof GLSurfaceView)
			return (GLSurfaceView) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				GLSurfaceView found = findGLView(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static Object answer(Object proxy, Method method, Object[] args) {
		if (method.getDeclaringClass() == Object.class) {
			switch (method.getName()) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			default:
				return "GLDriver.gl()";
			}
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class)
			return false;
		if (type == int.class)
			return 0;
		if (type == float.class)
			return 0f;
		if (type == long.class)
			return 0L;
		if (type == double.class)
			return 0d;
		if (type == short.class)
			return (short) 0;
		if (type == byte.class)
			return (byte) 0;
		if (type == char.class)
			return (char) 0;
		return null;
	}
}
