/*
 * Passes the incoming intent to RNLWeChatModule when MainActivity has already been created;
 * otherwise it launches MainActivity with FLAG_ACTIVITY_CLEAR_TOP. In both cases it finishes at
 * once without showing anything.
 */
package com.oblavik.louyijiankang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblavik.louyijiankang.MainActivity;
import com.rnlibrary.wechat.RNLWeChatModule;

public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainActivity.isActivityCreated) {
            RNLWeChatModule.handleIntent(getIntent());
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
}
