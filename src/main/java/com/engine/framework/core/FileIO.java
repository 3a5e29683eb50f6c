/*
 * Gives file access tied to the supplied context: private app files for reading and writing, and
 * packaged assets read-only.
 */
package com.engine.framework.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileIO {
	private final Context context;

	public FileIO(Context context) {
		this.context = context;
	}

	public InputStream readFile(String name) throws IOException {
		return context.openFileInput(name);
	}

	public OutputStream writeFile(String name) throws IOException {
		// MODE_PRIVATE replaces any existing file of that name rather than appending to it.
		return context.openFileOutput(name, Context.MODE_PRIVATE);
	}

	public InputStream readAsset(String name) throws IOException {
		return context.getAssets().open(name);
	}

	public boolean deleteFile(String path) {
		// The path is a plain File path, not resolved against the private directory that readFile
		// and writeFile use; returns false when nothing was deleted.
		return new File(path).delete();
	}
}
