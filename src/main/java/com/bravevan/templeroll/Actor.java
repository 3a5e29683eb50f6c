/*
 * Game object of size 0.7 by 0.7 that adds stateTime, angle and an int active flag starting at 1.
 */
package com.bravevan.templeroll;

import com.engine.framework.core.GameObject;

public final class Actor extends GameObject {

    float stateTime = 0.0f;
    float angle = 0.0f;
    int active = 1;

    public Actor(float x, float y) {
        super(x, y, 0.7f, 0.7f);
    }
}
