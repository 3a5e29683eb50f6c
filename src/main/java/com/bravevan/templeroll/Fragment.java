package com.bravevan.templeroll;

import com.gamelib.android.framework.GameObject;

/**
 * Fragment with a unit box at the origin; the constructor arguments are not used.
 */
public final class Fragment extends GameObject 
{	
    float velocityX, velocityY;
    float spin;
    int frames = 0;
    float rotation = 0;
    float alpha = 0;
    
    public Fragment(float ix, float iy)
    {
        super(0, 0, 1, 1);
    }
}
