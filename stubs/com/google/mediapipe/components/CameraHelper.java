// Stand-in for MediaPipe's CameraHelper: the camera facings and the started listener that a
// camera helper tells.
package com.google.mediapipe.components;

import android.graphics.SurfaceTexture;

public abstract class CameraHelper {
    public enum CameraFacing { FRONT, BACK }

    public interface OnCameraStartedListener {
        void onCameraStarted(SurfaceTexture surfaceTexture);
    }

    protected OnCameraStartedListener onCameraStartedListener;

    public void setOnCameraStartedListener(OnCameraStartedListener listener) {
        onCameraStartedListener = listener;
    }
}
