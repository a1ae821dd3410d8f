// Stand-in for MediaPipe's generated landmark protos: a NormalizedLandmarkList read from the
// protobuf wire format (landmark = 1; x = 1, y = 2 as floats; other fields skipped).
package com.google.mediapipe.formats.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LandmarkProto {
    public static final class NormalizedLandmark {
        private float x, y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    public static final class NormalizedLandmarkList {
        private final List<NormalizedLandmark> landmarks = new ArrayList<>();

        public static NormalizedLandmarkList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            NormalizedLandmarkList list = new NormalizedLandmarkList();
            try {
                CodedInputStream in = CodedInputStream.newInstance(data);
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                    if (tag != (1 << 3 | 2)) {
                        in.skipField(tag);
                        continue;
                    }
                    int limit = in.pushLimit(in.readRawVarint32());
                    NormalizedLandmark landmark = new NormalizedLandmark();
                    for (int t = in.readTag(); t != 0; t = in.readTag()) {
                        if (t == (1 << 3 | 5)) {
                            landmark.x = in.readFloat();
                        } else if (t == (2 << 3 | 5)) {
                            landmark.y = in.readFloat();
                        } else {
                            // z and the other landmark fields are skipped, so unlike MediaPipe's
                            // generated class there is no depth.
                            in.skipField(t);
                        }
                    }
                    in.popLimit(limit);
                    list.landmarks.add(landmark);
                }
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return list;
        }

        public int getLandmarkCount() {
            return landmarks.size();
        }

        public NormalizedLandmark getLandmark(int index) {
            return landmarks.get(index);
        }
    }
}
