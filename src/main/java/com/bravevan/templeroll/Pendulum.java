/*
 * Holds the title screen's pendulum: a 0.8 box that always starts at rest at (0, 6), with a draw
 * radius of 1.2.
 */
package com.bravevan.templeroll;

import com.engine.framework.core.GameObject;

public final class Pendulum extends GameObject 
{
	float time = 0;
	float radius;
    
    public Pendulum(float ix, float iy)
    {
        super(0, 6, 0.8f, 0.8f);
        velocity.y = 0;
        velocity.x = 0;
        
        radius = 1.2f;
    }
}
