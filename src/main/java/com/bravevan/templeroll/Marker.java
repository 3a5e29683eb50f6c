/*
 * Holds scale and timing fields for a marker; the constructor always places a 1 by 1 box at the
 * origin.
 */
package com.bravevan.templeroll;

import com.engine.framework.core.GameObject;

public final class Marker extends GameObject 
{
    public float scaleX = 0.2f, scaleY = 0.2f;
    int active = 0;
    float stateTime = 0;
    float maxScale = 0;
    
    public Marker(float rx, float ry)
    {
        super(0, 0, 1, 1);
    }
}
