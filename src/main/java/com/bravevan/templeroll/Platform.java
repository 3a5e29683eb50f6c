/*
 * Stores a 2 by 0.5 object at the given position, at rest, with type taken from kind and cooldown
 * cleared.
 */
package com.bravevan.templeroll;

import com.engine.framework.core.GameObject;

public final class Platform extends GameObject 
{
	float cooldown = 0;
    int type = 0;
    public Platform(float locX, float locY, int kind)
    {
        super(locX, locY, 2, 0.5f);
        velocity.set(0, 0);
        cooldown = 0;
        type = kind;
    }
}
