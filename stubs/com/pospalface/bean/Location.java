package com.pospalface.bean;

/**
 * Stand-in for the face SDK's face location in the frame, in pixels.
 */
public class Location {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Location(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
