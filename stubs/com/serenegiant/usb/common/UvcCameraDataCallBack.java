package com.serenegiant.usb.common;

/**
 * Stand-in for the USB camera SDK's preview frame callback: one NV21 frame a call.
 */
public interface UvcCameraDataCallBack {
    void getData(byte[] data);
}
