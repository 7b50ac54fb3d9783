package com.serenegiant.usb;

/**
 * Stand-in for the USB camera SDK's preview size.
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
