// Stand-in for Meituan's Walle channel reader (not served): reads the channel from the installed APK's signing block,
// ID-value pair 0x71777777 holding UTF-8 JSON {"channel": ...}.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WalleChannelReader {

    public static String getChannel(Context context) {
        try (RandomAccessFile file = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // End of central directory: 22 bytes, then a comment of up to 0xffff bytes.
            int n = (int) Math.min(file.length(), 22 + 0xffff);
            ByteBuffer end = read(file, file.length() - n, n);
            int eocd = n - 22;
            while (eocd >= 0 && end.getInt(eocd) != 0x06054b50) eocd--;
            if (eocd < 0) return null;
            long cd = end.getInt(eocd + 16) & 0xffffffffL;
            // Signing block: size, ID-value pairs, size, magic; the central directory follows.
            if (cd < 24) return null;
            ByteBuffer footer = read(file, cd - 24, 24);
            long size = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            if (!"APK Sig Block 42".equals(new String(magic, StandardCharsets.US_ASCII))) return null;
            ByteBuffer pairs = read(file, cd - size, (int) (size - 24));
            while (pairs.remaining() >= 12) {
                int length = (int) pairs.getLong() - 4;
                if (pairs.getInt() == 0x71777777) {
                    byte[] value = new byte[length];
                    pairs.get(value);
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
                pairs.position(pairs.position() + length);
            }
        } catch (IOException | JSONException e) {
            return null;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long at, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(at);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
