package com.serenegiant.usb.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Stand-in for the USB camera SDK's texture view: its surface exists while it is attached to a
 * window.
 */
public class UVCCameraTextureView extends TextureView implements CameraViewInterface {
    private Callback callback;
    private SurfaceTexture texture;
    private Surface surface;

    public UVCCameraTextureView(Context context) {
        super(context);
    }

    public UVCCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return texture;
    }

    /**
     * Makes an undisplayed SurfaceTexture on attach, where a TextureView gets its texture at first
     * draw; onSurfaceChanged never fires here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        texture = new SurfaceTexture(0);
        surface = new Surface(texture);
        if (callback != null) {
            callback.onSurfaceCreated(this, surface);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (callback != null) {
            callback.onSurfaceDestroy(this, surface);
        }
        surface.release();
        texture.release();
        texture = null;
        super.onDetachedFromWindow();
    }
}
