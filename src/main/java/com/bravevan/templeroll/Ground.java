/*
 * Game object created with zero size and placed at (0, 4.25), ignoring its x and y arguments.
 */
package com.bravevan.templeroll;

import com.engine.framework.core.GameObject;

public final class Ground extends GameObject {

    public Ground(float x, float y) {

        super(0.0f, 0.0f, 0.0f, 0.0f);
        this.position.y = 4.25f;
        this.position.x = 0.0f;
    }
}
