/*
 * The face-camera contract the till uses; create is where the USB implementation is chosen.
 */
package app.adapter;

import android.app.Activity;

import com.serenegiant.usb.widget.UVCCameraTextureView;

/**
 * A camera that recognises customers' faces. getStatus: 0 released, 1 opened and idle, 2
 * recognising.
 */
public interface FaceCameraControl {

    /** The USB face camera previewing into the view. */
    static FaceCameraControl create(Activity activity, UVCCameraTextureView cameraView, boolean suspended, boolean useFaceCamera) {
        // The arguments are passed on unchanged to the USB camera.
        return new UsbFaceCamera(activity, cameraView, suspended, useFaceCamera);
    }

    void init();

    void reset(boolean faceChanged);

    void startPreview();

    void release();

    void setListener(Listener listener);

    int getStatus();

    interface Listener {
        /** Recognition stopped: the failure count was reached, or it is off. */
        void onFinished();

        void onPhotoSaved(String path);
    }
}
