package com.bravevan.templeroll;

/**
 * A pressed point in world units and the id of the pointer that pressed it; GameScreen keeps one
 * per finger down and drops a pointer's points when that finger lifts.
 */
public final class TrailPoint
{
    float x, y;
    /**
     * Id of the pointer that pressed this point, so a finger's points can be dropped when it
     * lifts.
     */
    int pointer;

    public TrailPoint(float x, float y, int pointer)
    {
        this.x = x;
        this.y = y;
        this.pointer = pointer;
    }
}
