/*
 * Moves a falling object: while active, update pulls it down at 560 units/s², moves it, recentres
 * its bounds on the new position and deactivates it once x leaves 0 to 320 or y strays more than
 * 600 from baseY.
 */
package com.bravevan.templeroll;

import com.engine.framework.core.GameObject;

public final class Dart extends GameObject 
{
	int active = 0;
    private float wobble = 0;
    float baseY = 0;
    float alpha = 0;
    
    public Dart(float ix, float iy)
    {
        super(0, 0, 40, 40);
        
        baseY = 0;
    }
    
    private void reset()
    {
        //Stop it and mark it inactive
    	velocity.set(0, 0);
        // reset stops and deactivates the dart but leaves its position where it was.
        active = 0;
    }

    public final void update(float deltaTime) 
    {
    	if(active != 0)
    	{
	    	velocity.add(0, -560 * deltaTime);
	    	position.add(velocity.x * deltaTime, velocity.y * deltaTime);
	    	bounds.lowerLeft.set(position).sub(bounds.width/2,bounds.height/2);
	    	
	        //Removal conditions
	        if(position.x < 0 || position.x > 320) {reset();}
	        if(position.y < baseY - 600 || position.y > baseY + 600)
	        {
	            reset();
	        }
	        alpha -= deltaTime;
	        wobble += 0.5f * deltaTime;
    	}
    }
}
