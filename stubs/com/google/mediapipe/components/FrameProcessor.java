// Stand-in for MediaPipe's FrameProcessor: the hand-tracking graph cannot run here, so frames go
// nowhere and the host hands the graph's output packets to the callbacks with deliverPacket.
package com.google.mediapipe.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.PacketCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrameProcessor {
    public static class SurfaceOutput {
        public void setFlipY(boolean flip) {
        }

        public void setSurface(Surface surface) {
        }
    }

    private final SurfaceOutput videoSurfaceOutput = new SurfaceOutput();
    private final Map<String, List<PacketCallback>> callbacks = new HashMap<>();

    /**
     * Ignores every argument and builds no graph, unlike MediaPipe, which loads and starts the
     * named graph here.
     */
    public FrameProcessor(Context context, long parentNativeContext, String graphName, String inputStream, String outputStream) {
    }

    public SurfaceOutput getVideoSurfaceOutput() {
        return videoSurfaceOutput;
    }

    public void addPacketCallback(String outputStream, PacketCallback callback) {
        callbacks.computeIfAbsent(outputStream, s -> new ArrayList<>()).add(callback);
    }

    /**
     * Drops the frame, unlike MediaPipe, which sends it into the graph's input stream.
     */
    public void onNewFrame(Bitmap bitmap, long timestamp) {
    }

    // The host plays the graph: a packet on an output stream reaches the callbacks added for it.
    public void deliverPacket(String outputStream, Packet packet) {
        for (PacketCallback callback : callbacks.getOrDefault(outputStream, new ArrayList<>())) {
            callback.process(packet);
        }
    }
}
