// Stand-in for MediaPipe's PacketGetter: the proto bytes that a packet holds.
package com.google.mediapipe.framework;

public class PacketGetter {
    public static byte[] getProtoBytes(Packet packet) {
        return packet.bytes;
    }
}
