// Stand-in for the Youzan mall SDK (its sign-in server cannot be had): keeps the synced token, null after logout.
package com.youzan.androidsdk;

import android.content.Context;

public class YouzanSDK {

    private static YouzanToken token;

    public static void sync(Context context, YouzanToken youzanToken) {
        token = youzanToken;
    }

    public static void userLogout(Context context) {
        token = null;
    }

    public static YouzanToken getToken() {
        return token;
    }
}
