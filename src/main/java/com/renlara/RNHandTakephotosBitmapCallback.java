/*
 * Receives each converted frame; RNHandTakephotosTextureConverter calls it on its GL thread after
 * passing the frame to the consumer.
 */
package com.renlara;

import android.graphics.Bitmap;

public interface RNHandTakephotosBitmapCallback {
    void onBitMap(Bitmap bitmap);
}
