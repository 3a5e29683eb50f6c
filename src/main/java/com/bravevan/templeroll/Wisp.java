/*
 * Moves one drifting particle: update advances an active wisp by its velocity, spins it 360
 * degrees per second, swings pulse between about 0.05 and 0.5, and wraps it around a width by
 * height area. spawn and spawnSized both activate a wisp, but only spawnSized changes the area, to
 * 8 by 12; the default is 320 by 480.
 */
package com.bravevan.templeroll;

import com.engine.framework.core.GameObject;

public final class Wisp extends GameObject 
{
	private float width = 320, height = 480;
    int active = 0;
    private float elapsed = 0;
    private int direction = 0;
    float pulse;
    int kind = 0;
    float angle;
    
    public Wisp(float rx, float ry)
    {
        super(0, 0, 1, 1);
        
        width = 320;
        height = 480;
    }
    
    public final void update(float deltaTime)
    {
    	// elapsed grows every frame, even while the wisp is inactive.
    	elapsed += deltaTime;
        if(active != 0)
        {
        	position.x += velocity.x * deltaTime;
        	position.y += velocity.y * deltaTime;
            
            angle += 360*deltaTime;
            
            //Pulse animation
            if(pulse <= 0.05f) direction = 1;
            if(pulse >= 0.5f) direction = -1;
            // Pulse changes by a third per second, so one swing from 0.05 to 0.5 takes about 1.35
            // s; direction starts at 0 and becomes 1 on the first active frame.
            pulse += (deltaTime/3.0f)*direction;
            
            // Leaving one edge puts the wisp on the opposite edge.
            if(position.x < 0) position.x = width;
            if(position.y < 0) position.y = height;
            if(position.x > width) position.x = 0;
            if(position.y > height) position.y = 0;
        }
    }
    
    public final void spawn(float locX, float locY, float velX, float velY, int type)
    {
    	position.set(locX, locY);
    	velocity.set(velX, velY);
    	
        angle = 0;
        kind = type;
        active = 1;
    }
    
    public final void spawnSized(float locX, float locY, float velX, float velY, int type, float tx, float ty)
    {
    	position.set(locX, locY);
    	velocity.set(velX, velY);
        
        width = 8; height = 12;
        angle = 0;
        kind = type;
        
        active = 1; 
    }
}
