package com.bravevan.templeroll;

/**
 * The empty listener interface GameWorld's constructor takes.
 */
public interface WorldListener {
}
