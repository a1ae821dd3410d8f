// Stand-in for OpenCV's Android Utils (not in bytedeco's OpenCV): copies ARGB_8888 Bitmap pixels
// to and from a CV_8UC4 RGBA Mat.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            rgba[4 * i] = (byte) (c >> 16);
            rgba[4 * i + 1] = (byte) (c >> 8);
            rgba[4 * i + 2] = (byte) c;
            rgba[4 * i + 3] = (byte) (c >> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        byte[] rgba = new byte[w * h * 4];
        // Takes the Mat as four bytes per pixel, where OpenCV's Utils also converts one- and
        // three-channel Mats.
        mat.get(0, 0, rgba);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (rgba[4 * i + 3] & 255) << 24 | (rgba[4 * i] & 255) << 16
                    | (rgba[4 * i + 1] & 255) << 8 | (rgba[4 * i + 2] & 255);
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
