/*
 * The services a screen reaches through its game: screen switching, input and file access.
 */
package com.engine.framework.core;

public interface Game {
	public void setScreen(Screen screen);

	public Input getInput();

	public FileIO getFileIO();
}
