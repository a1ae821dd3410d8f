// Stand-in for MediaPipe's generated classification protos: a ClassificationList read from the
// protobuf wire format (classification = 1; label = 3 as a string; other fields skipped).
package com.google.mediapipe.formats.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ClassificationProto {
    public static final class Classification {
        private String label = "";

        public String getLabel() {
            return label;
        }
    }

    public static final class ClassificationList {
        private final List<Classification> classifications = new ArrayList<>();

        public static ClassificationList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            ClassificationList list = new ClassificationList();
            try {
                CodedInputStream in = CodedInputStream.newInstance(data);
                for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                    if (tag != (1 << 3 | 2)) {
                        in.skipField(tag);
                        continue;
                    }
                    int limit = in.pushLimit(in.readRawVarint32());
                    Classification classification = new Classification();
                    for (int t = in.readTag(); t != 0; t = in.readTag()) {
                        // Only the label is kept; the index, score and display name that
                        // MediaPipe's generated class parses are skipped.
                        if (t == (3 << 3 | 2)) {
                            classification.label = in.readString();
                        } else {
                            in.skipField(t);
                        }
                    }
                    in.popLimit(limit);
                    list.classifications.add(classification);
                }
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return list;
        }

        public Classification getClassification(int index) {
            return classifications.get(index);
        }
    }
}
