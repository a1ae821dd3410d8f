// Plays the camera and the hand-tracking graph, as the device would: a front and a back camera with CAMERA
// granted, then per frame the graph's handedness and 21 landmarks and the converter's 720x1280 bitmap.
package com.renlara;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import com.google.mediapipe.framework.Packet;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HandDevice {

    public static void prepareCamera() {
        // Grants CAMERA and registers exactly two cameras, id 0 facing front and id 1 facing back;
        // clearing first keeps repeated calls from adding more.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /**
     * An open hand's fingers point up (y falls from base to tip), a closed one's down. A null side sends no
     * handedness packet, as before the graph's first one.
     */
    public static void frame(RNHandTakephotosSurfaceView view, String side, boolean open, int gray) throws IOException {
        ByteArrayOutputStream label = new ByteArrayOutputStream(), hand = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(label);
        if (side != null) {
            // Writes one length-delimited field 1 entry whose body is field 3 holding the side;
            // the length is computed up front because the nested body is written inline after it.
            out.writeTag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            out.writeUInt32NoTag(CodedOutputStream.computeStringSize(3, side));
            out.writeString(3, side);
            out.flush();
            view.processor.deliverPacket("handedness", new Packet(label.toByteArray(), 0));
        }
        out = CodedOutputStream.newInstance(hand);
        for (int i = 0; i < 21; i++) {
            out.writeTag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            // Each landmark body holds two floats, fields 1 and 2, each taking one tag byte plus
            // four value bytes, which makes 10 bytes.
            out.writeUInt32NoTag(10);
            // x cycles through 0.30, 0.32, 0.34 and 0.36 every four landmarks.
            out.writeFloat(1, 0.3f + 0.02f * (i % 4));
            // For an open hand, y runs from 0.70 at landmark 0 down to 0.30 at landmark 20; for a
            // closed hand it covers the same range rising.
            out.writeFloat(2, open ? 0.7f - 0.02f * i : 0.3f + 0.02f * i);
        }
        out.flush();
        view.processor.deliverPacket("hand_landmarks", new Packet(hand.toByteArray(), 0));
        // Every frame is a fresh 720x1280 bitmap of one gray, handed to the view after both
        // packets.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(gray, gray, gray));
        view.onBitMap(bitmap);
    }
}
