/*
 * Wraps one android.hardware.Camera through a fixed call order: open, then startPreview on the
 * SurfaceView's holder, then takePicture, and release when done. takePicture registers this object
 * as both the shutter and the JPEG callback, so a capture ends in onPictureTaken. That method
 * decodes the image, rotates it in portrait, and passes it to the CALLBACK_CAPTURE given at
 * creation. The previewing flag tracks whether the preview is believed to be running.
 */
package com.uc.browser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceView;

/**
 * The camera of the photo upload screen, on android.hardware.Camera: preview into a SurfaceView,
 * take a picture and hand it back as a Bitmap. It is its own controller and picture handler.
 */
public class UcCamera implements Camera.ShutterCallback, Camera.PictureCallback {

    /**
     * Receives onShutter at the moment of capture and onCaptured afterwards with the bitmap, which
     * may be null.
     */
    public interface CALLBACK_CAPTURE {
        void onCaptured(Bitmap bitmap);

        void onShutter();
    }

    private final SurfaceView preview;
    private final CALLBACK_CAPTURE callback;
    private Camera camera;
    private boolean previewing;
    /**
     * Defaults to portrait, so captures are rotated unless setLandscape is called first.
     */
    private boolean portrait = true;

    private UcCamera(SurfaceView preview, CALLBACK_CAPTURE callback) {
        this.preview = preview;
        this.callback = callback;
    }

    public static UcCamera create(SurfaceView preview, CALLBACK_CAPTURE callback) {
        return new UcCamera(preview, callback);
    }

    public static boolean isAvailable() {
        return Camera.getNumberOfCameras() > 0;
    }

    public UcCamera getController() {
        return this;
    }

    public UcCamera getPictureHandler() {
        return this;
    }

    public boolean open() {
        try {
            // Repeated calls keep the camera already opened.
            if (camera == null) {
                camera = Camera.open();
            }
        } catch (RuntimeException e) {
            // Camera.open throws a RuntimeException when the camera is in use or cannot connect;
            // that is reported as false.
            camera = null;
        }
        // Also false when Camera.open returns null, which it does on devices without a back-facing
        // camera.
        return camera != null;
    }

    public boolean startPreview() {
        try {
            // Requires a successful open; with no camera or an unusable surface, the exception is
            // caught and false is returned.
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            previewing = false;
        }
        return previewing;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean takePicture() {
        try {
            // The raw callback is null, and the third argument, the JPEG callback, is this object.
            // The platform stops the preview after a picture, so previewing is cleared.
            camera.takePicture(this, null, this);
            previewing = false;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void release() {
        // Calling it again, or before open, only clears previewing.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    public void setPortrait() {
        portrait = true;
    }

    public void setLandscape() {
        portrait = false;
    }

    public void onShutter() {
        callback.onShutter();
    }

    /** The sensor is landscape; a picture taken upright is turned a quarter. */
    public void onPictureTaken(byte[] data, Camera camera) {
        // Null data or undecodable bytes give a null bitmap, which is still passed to the
        // callback.
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null && portrait) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // The 90-degree matrix swaps the dimensions: a 1600 by 1200 capture becomes 1200 by
            // 1600. The true argument asks for filtering.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        callback.onCaptured(bitmap);
    }
}
