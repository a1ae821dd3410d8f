// Stand-in for MediaPipe's PacketCallback: hears the packets of a graph output stream.
package com.google.mediapipe.framework;

public interface PacketCallback {
    void process(Packet packet);
}
