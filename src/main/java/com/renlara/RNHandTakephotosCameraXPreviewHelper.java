/*
 * Starts a preview with the android.hardware.Camera API behind MediaPipe's CameraHelper. It opens
 * the first camera facing the requested way, sets the preview to targetSize, streams into a
 * SurfaceTexture and passes that texture to the inherited onCameraStartedListener.
 * computeDisplaySizeFromViewSize relies on startCamera having stored the frame size first.
 */
package com.renlara;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Size;

import com.google.mediapipe.components.CameraHelper;

import java.io.IOException;

public class RNHandTakephotosCameraXPreviewHelper extends CameraHelper {
    private Camera camera;
    private Size frameSize;

    public void startCamera(Activity activity, CameraFacing cameraFacing, SurfaceTexture surfaceTexture, Size targetSize, Size viewSize) {
        int facing = cameraFacing == CameraFacing.FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop ends at the first match; a camera still open from an earlier start is reused,
        // because the loop does not run while camera is set.
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                camera = Camera.open(i);
            }
        }
        frameSize = targetSize;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(targetSize.getWidth(), targetSize.getHeight());
        camera.setParameters(parameters);
        // A detached texture of our own, for the converter to attach to its GL context.
        SurfaceTexture texture = surfaceTexture != null ? surfaceTexture : new SurfaceTexture(false);
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        camera.startPreview();
        if (onCameraStartedListener != null) {
            onCameraStartedListener.onCameraStarted(texture);
        }
    }

    // The frame's aspect ratio at the view's height.
    public Size computeDisplaySizeFromViewSize(Size viewSize) {
        // Uses integer maths, so results are truncated: a 720x1280 frame in a 1920-high view gives
        // 1080x1920, and in a 1000-high view 562x1000.
        return new Size(viewSize.getHeight() * frameSize.getWidth() / frameSize.getHeight(), viewSize.getHeight());
    }

    // The view may ask again after the camera is closed.
    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field lets a later startCamera open a camera again.
            camera = null;
        }
    }
}
