/*
 * Holds plain per-piece state fields; the constructor always places a 1 by 1 box at the origin.
 */
package com.bravevan.templeroll;

import com.engine.framework.core.GameObject;

public final class Fragment extends GameObject 
{	
    float endX, startX;
    float stateTime;
    int state = 0;
    float angle = 0;
    float remaining = 0;
    
    public Fragment(float ix, float iy)
    {
        super(0, 0, 1, 1);
    }
}
