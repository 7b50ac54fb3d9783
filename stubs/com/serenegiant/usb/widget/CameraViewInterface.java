package com.serenegiant.usb.widget;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Stand-in for the USB camera SDK's preview view: it tells its callback when its surface comes
 * and goes.
 */
public interface CameraViewInterface {

    interface Callback {
        void onSurfaceCreated(CameraViewInterface view, Surface surface);

        void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height);

        void onSurfaceDestroy(CameraViewInterface view, Surface surface);
    }

    void setCallback(Callback callback);

    SurfaceTexture getSurfaceTexture();
}
