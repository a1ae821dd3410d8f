/*
 * Checks that the WeChat entry activities pass their launch intent to RNLWeChatModule and then
 * finish at once. WXEntryActivity reads the static MainActivity.isActivityCreated, which the test
 * sets directly. When the flag is true the intent is handed on. When it is false the intent is not
 * handed on, and MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP instead. WXPayEntryActivity
 * hands its intent on even while the flag is false.
 */
package com.oblavik.louyijiankang.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.oblavik.louyijiankang.MainActivity;
import com.rnlibrary.wechat.RNLWeChatModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void entryActivitiesHandTheIntentOnAndFinish() {
        MainActivity.isActivityCreated = true;
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        assertSame(entry.getIntent(), RNLWeChatModule.getLastIntent());
        assertTrue(entry.isFinishing());

        MainActivity.isActivityCreated = false;
        Activity cold = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        // The last intent is still the first entry's, showing that the cold path did not hand its
        // own intent on.
        assertSame(entry.getIntent(), RNLWeChatModule.getLastIntent());
        assertTrue(cold.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The flag is still false here, yet the pay entry hands its intent on.
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        assertSame(pay.getIntent(), RNLWeChatModule.getLastIntent());
        assertTrue(pay.isFinishing());
    }
}
