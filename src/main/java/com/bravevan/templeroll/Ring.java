/*
 * Holds a ring as a 0.8 box that always starts at rest at (4, 4), with counters, timers and sizes
 * set to their starting values.
 */
package com.bravevan.templeroll;

import com.engine.framework.core.GameObject;

public final class Ring extends GameObject 
{
    float maxSpeed = 0;
    private float radius = 10;
    float size = 1.2f;
    int type = 0;
    int roundStarted = 0;
    float stateTime = 0;
    int hits = 0;
    float baseline = 0;
    
    public Ring(float ix, float iy)
    {
        super(4, 4, 0.8f, 0.8f);
        velocity.y = 0;
        velocity.x = 0;
    }
}
