package com.jiangdg.usbcamera;

import android.app.Activity;
import android.graphics.Bitmap;

import com.serenegiant.usb.Size;
import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.common.UvcCameraDataCallBack;
import com.serenegiant.usb.widget.CameraViewInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the USB camera helper: a camera that a run plugs in with {@link #attach}, showing
 * one picture. While previewing it hands the picture to the frame callback as NV21 frames of the
 * preview size, about 30 a second; capturePicture saves the picture as JPEG.
 */
public class UVCCameraHelper {
    private static UVCCameraHelper instance;

    private boolean released = true;
    private int cameraId = -1;
    private int frameFormat;
    private int previewWidth;
    private int previewHeight;
    private UvcCameraDataCallBack dataCallback;
    private AbstractUVCCameraHandler.CameraCallback cameraCallback;
    private Bitmap picture;
    private List<Size> sizes;
    private volatile boolean opened;
    private volatile Thread previewThread;

    public static synchronized UVCCameraHelper getInstance() {
        if (instance == null) {
            instance = new UVCCameraHelper();
        }
        return instance;
    }

    /** Plugs in a camera showing the picture and able to preview at the sizes; it opens at once. */
    public void attach(Bitmap picture, List<Size> sizes) {
        this.picture = picture;
        this.sizes = sizes;
        open();
    }

    /** The camera chosen by useFaceCameraDevice, -1 for the first. */
    public int getCameraId() {
        return cameraId;
    }

    public int getFrameFormat() {
        return frameFormat;
    }

    public boolean isReleased() {
        return released;
    }

    public void useFaceCameraDevice(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setDefaultFrameFormat(int format) {
        this.frameFormat = format;
    }

    public void setProductPreview(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * Only keeps the two callbacks and opens a camera if one is attached; the activity and view
     * are ignored, where the library registers a USB monitor on the activity.
     */
    public void initUSBMonitor(Activity activity, CameraViewInterface view, UvcCameraDataCallBack dataCallback,
                               AbstractUVCCameraHandler.CameraCallback cameraCallback) {
        this.dataCallback = dataCallback;
        this.cameraCallback = cameraCallback;
        released = false;
        open();
    }

    private void open() {
        if (!released && picture != null && !opened) {
            opened = true;
            cameraCallback.onOpen();
            cameraCallback.onSupportedSize(sizes);
        }
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void updateResolution(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * The view is ignored and nothing is drawn on it; frames reach only the data callback, unlike
     * the library, which renders the preview into the view.
     */
    public void startPreview(CameraViewInterface view) {
        if (!opened || previewThread != null) {
            return;
        }
        Thread thread = new Thread(() -> {
            int width = 0;
            byte[] frame = null;
            while (previewThread == Thread.currentThread()) {
                if (width != previewWidth) {
                    width = previewWidth;
                    frame = toNv21(Bitmap.createScaledBitmap(picture, previewWidth, previewHeight, true));
                }
                dataCallback.getData(frame);
                try {
                    Thread.sleep(33);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        previewThread = thread;
        thread.setDaemon(true);
        thread.start();
        cameraCallback.onStartPreview();
    }

    public void stopPreview() {
        if (previewThread != null) {
            previewThread = null;
            cameraCallback.onStopPreview();
        }
    }

    /**
     * Writes the attached picture, not a live frame, as JPEG at quality 90.
     */
    public void capturePicture(String path, AbstractUVCCameraHandler.OnCaptureListener listener) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            cameraCallback.onError(e);
            return;
        }
        listener.onCaptureResult(path);
    }

    public void release() {
        stopPreview();
        if (opened) {
            opened = false;
            cameraCallback.onClose();
        }
        released = true;
    }

    /** The picture as an NV21 frame (BT.601). */
    private static byte[] toNv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                nv21[j * width + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (j % 2 == 0 && i % 2 == 0 && uv + 1 < nv21.length) {
                    nv21[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }
}
