// Stand-in for MediaPipe's PermissionHelper: checks and requests the camera permission.
package com.google.mediapipe.components;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    public static boolean cameraPermissionsGranted(Activity context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkAndRequestCameraPermissions(Activity context) {
        if (!cameraPermissionsGranted(context)) {
            ActivityCompat.requestPermissions(context, new String[] {Manifest.permission.CAMERA}, 0);
        }
    }
}
