package com.serenegiant.usb.common;

import com.serenegiant.usb.Size;

import java.util.List;

/**
 * Stand-in for the USB camera SDK's camera handler: its callbacks only.
 */
public abstract class AbstractUVCCameraHandler {

    public interface CameraCallback {
        void onOpen();

        void onClose();

        void onStartPreview();

        void onStopPreview();

        void onStartRecording();

        void onStopRecording();

        /** The sizes the opened camera can preview at. */
        void onSupportedSize(List<Size> supportedSizeList);

        void onError(Exception e);
    }

    public interface OnCaptureListener {
        void onCaptureResult(String picPath);
    }
}
