// Stand-in for MediaPipe's AndroidAssetUtil: there is no native graph to give the assets to.
package com.google.mediapipe.framework;

import android.content.Context;

public class AndroidAssetUtil {
    /**
     * Always true, and nothing is handed to native code.
     */
    public static boolean initializeNativeAssetManager(Context context) {
        return true;
    }
}
