package com.bravevan.templeroll;

import com.gamelib.android.framework.GameObject;

/**
 * Emblem with a unit box and 0.2 scale; maxAngle of 360 means one full turn. Constructor arguments
 * are not used.
 */
public final class Emblem extends GameObject 
{
    public float scaleX = 0.2f, scaleY = 0.2f;
    int type = 0;
    float speed = 0;
    float angle = 0;
    float spin = 0;
    float offsetX = 0, offsetY = 0;
    float maxAngle = 360;
    float growX = 1, growY = 1;
    
    public Emblem(float rx, float ry)
    {
        super(0, 0, 1, 1);
    }
}
