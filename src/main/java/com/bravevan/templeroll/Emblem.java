package com.bravevan.templeroll;

import com.engine.framework.core.GameObject;

/**
 * Emblem with a unit box and 0.2 scale; maxScale starts at 360. Constructor arguments
 * are not used.
 */
public final class Emblem extends GameObject 
{
    public float scaleX = 0.2f, scaleY = 0.2f;
    int active = 0;
    float elapsed = 0;
    float rotation = 0;
    float rotationSpeed = 0;
    float minScale = 0, duration = 0;
    float maxScale = 360;
    float alpha = 1, overlayAlpha = 1;
    
    public Emblem(float rx, float ry)
    {
        super(0, 0, 1, 1);
    }
}
