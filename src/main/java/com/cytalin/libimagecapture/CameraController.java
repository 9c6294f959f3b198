/*
 * Ties the camera's lifetime to the caller and its preview to the SurfaceView's surface. The
 * constructor opens and configures the camera, surfaceCreated starts the preview and
 * surfaceDestroyed stops it. release must be the last call, because it detaches from the surface
 * and frees the camera that every other method uses.
 */
package com.cytalin.libimagecapture;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytalin.libcommon.utility.LogUtil;

import java.io.IOException;

/**
 * Opens a camera, shows its preview in a SurfaceView once the surface exists, and hands on preview frames and
 * taken pictures.
 */
public class CameraController implements SurfaceHolder.Callback {
    private static final String TAG = "CameraController";
    private final Camera camera;
    private final SurfaceHolder holder;
    private final Camera.PictureCallback pictureCallback;

    public CameraController(int cameraId, SurfaceView preview, Camera.PreviewCallback previewCallback,
            Camera.PictureCallback pictureCallback) {
        // Camera.open throws a RuntimeException when the id is invalid or another client holds the
        // camera, so construction fails rather than leaving a null camera.
        camera = Camera.open(cameraId);
        // This rotates only the displayed preview; frames handed to the preview callback keep the
        // sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(previewCallback);
        this.pictureCallback = pictureCallback;
        holder = preview.getHolder();
        holder.addCallback(this);
    }

    public Point getPreviewSize() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Point(size.width, size.height);
    }

    public void takePicture(boolean shutterSound) {
        camera.enableShutterSound(shutterSound);
        camera.takePicture(null, null, pictureCallback);
    }

    public void release() {
        // Unregistering first keeps a later surfaceDestroyed from calling stopPreview on a
        // released camera.
        holder.removeCallback(this);
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            LogUtil.error(TAG, "Failed to start the preview", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        camera.stopPreview();
    }
}
