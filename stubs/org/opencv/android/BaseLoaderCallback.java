// Stand-in for OpenCV's Android base loader callback; with no OpenCV Manager app there is no
// failure dialog to show.
package org.opencv.android;

import android.content.Context;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    public BaseLoaderCallback(Context context) {
    }

    @Override
    public void onManagerConnected(int status) {
    }
}
