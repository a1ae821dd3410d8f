/*
 * Hands every incoming intent to RNLWeChatModule.handleIntent and closes at once, showing no
 * screen of its own.
 */
package com.oblavik.louyijiankang.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.rnlibrary.wechat.RNLWeChatModule;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RNLWeChatModule.handleIntent(getIntent());
        finish();
    }
}
