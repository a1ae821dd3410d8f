/*
 * Checks MainActivity's startup and teardown. Startup builds Hawk, creates notification channel
 * "1", publishes the activity through getMainActivity and isActivityCreated, and adds four tab
 * fragments with only the first shown. A tab bar click swaps which fragment is hidden, and a
 * SplashView covers the content as its last child. Destroying the activity detaches the React
 * instance manager from the first page's root view.
 */
package com.oblavik.louyijiankang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.soloader.SoLoader;
import com.oblavik.louyijiankang.Base.ReactFragment;
import com.oblavik.louyijiankang.splash.SplashView;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTabPagesAndSplash() {
        SoLoader.setInTestMode();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(Hawk.isBuilt());
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("1"));
        assertSame(activity, MainActivity.getMainActivity());
        assertTrue(MainActivity.isActivityCreated);

        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertEquals(4, pages.size());
        assertEquals("Mall", ((ReactFragment) pages.get(1)).moduleName);
        assertFalse(pages.get(0).isHidden());
        assertTrue(pages.get(1).isHidden());
        // Clicking the second tab shows its page and hides the first, as RNRouterManager.switchTab
        // does.
        MainActivity.getTabbar().getChildAt(1).performClick();
        assertTrue(pages.get(0).isHidden());
        assertFalse(pages.get(1).isHidden());

        ViewGroup content = activity.findViewById(android.R.id.content);
        // As the last child, the splash draws above everything else in the content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof SplashView);

        controller.destroy();
        assertNull(((ReactFragment) pages.get(0)).mReactRootView.getReactInstanceManager());
    }
}
