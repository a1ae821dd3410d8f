// Stand-in for MediaPipe's Packet: a graph output's serialized proto bytes and its timestamp.
package com.google.mediapipe.framework;

public class Packet {
    final byte[] bytes;
    private final long timestamp;

    /**
     * Holds the bytes in Java, where MediaPipe's Packet holds a native handle.
     */
    public Packet(byte[] bytes, long timestamp) {
        this.bytes = bytes;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
