// Stand-in for the React Native WeChat sign-in and payment bridge (not served): keeps the last intent handed to it;
// it pays nothing.
package com.rnlibrary.wechat;

import android.content.Intent;

public class RNLWeChatModule {

    private static Intent lastIntent;

    public static void handleIntent(Intent intent) {
        lastIntent = intent;
    }

    public static Intent getLastIntent() {
        return lastIntent;
    }
}
