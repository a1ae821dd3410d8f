/*
 * Checks RNRouterManager's navigation against real activities. It covers pushing CommonActivity
 * pages with string props, popping with options handed down, closing back to a named page or the
 * root, exiting, tab switching and badges, the mall web page, the market link and local
 * notifications. The router starts activities through the application, whose shadow queues the
 * intents. open() turns the next queued intent into a live activity, which is how pushed pages
 * join the stack that ActivityManager tracks. setUp empties that stack and the queue so each test
 * sees only its own pages.
 */
package com.oblavik.louyijiankang.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.soloader.SoLoader;
import com.oblavik.louyijiankang.MainActivity;
import com.oblavik.louyijiankang.example.JsHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.security.Permission;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNRouterManagerTest {

    /**
     * Shadow of the application; it records activities started anywhere in the app, so the tests
     * can take the router's intents from it.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private MainActivity main;
    private RNRouterManager router;

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        router = new JsHost(main).module("RNRouterManager");
        // Empties the page stack that pop, popTo, dismiss and currentActivity work on, so the
        // MainActivity built above is not on it. This is why popToRoot later leaves main running.
        ActivityManager.clear();
        // Drops intents queued while MainActivity was set up, so the next started intent is the
        // router's.
        app.clearNextStartedActivities();
    }

    private <T extends Activity> T open(Class<T> cls) {
        // Builds the oldest queued intent into an activity and takes it off the queue.
        return Robolectric.buildActivity(cls, app.getNextStartedActivity()).setup().get();
    }

    private CommonActivity push(String to) {
        // Null props push a page that has only its target name. open builds the page so it joins
        // the stack.
        router.push(to, null);
        return open(CommonActivity.class);
    }

    @Test
    public void pushShowsComponentWithStringProps() {
        // The double 5.0 arrives as the string "5.0", because every prop becomes a string in the
        // "bundle" extra.
        router.push("Detail", JavaOnlyMap.of("id", 5.0, "name", "x"));
        // peek leaves the intent queued so that open can still build the activity from it.
        Intent intent = app.peekNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("bundle");
        assertEquals("Detail", bundle.getString("to"));
        assertEquals("5.0", bundle.getString("id"));
        assertEquals("x", bundle.getString("name"));
        // The page fragment sits in the activity's content container and passes the same strings
        // to its React root view as app properties.
        Fragment page = open(CommonActivity.class).getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Detail", ((PageFragment) page).moduleName);
        Bundle props = ((PageFragment) page).mReactRootView.getAppProperties();
        assertEquals("Detail", ((PageFragment) page).mReactRootView.getJSModuleName());
        assertEquals("5.0", props.getString("id"));
        assertEquals("x", props.getString("name"));
    }

    @Test
    public void popHandsOptionsToPageBelow() {
        CommonActivity a = push("A");
        CommonActivity b = push("B");
        // pop finishes only the top page. It merges its options into the page below, both in that
        // activity's mBundle and in its fragment's root view properties.
        router.pop(JavaOnlyMap.of("done", "1"));
        assertTrue(b.isFinishing());
        assertFalse(a.isFinishing());
        assertEquals("1", a.mBundle.getString("done"));
        assertEquals("1", ((ReactFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .mReactRootView.getAppProperties().getString("done"));
        // With A as the only page left, pop finishes it too.
        router.pop(JavaOnlyMap.of("done", "2"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void popToClosesPagesAboveNamedOne() {
        CommonActivity a = push("A");
        CommonActivity b = push("B");
        CommonActivity c = push("C");
        // An unknown name closes nothing.
        router.popTo("Z", null);
        assertFalse(c.isFinishing());
        // The pages above A close and A becomes current. The options go to A just as they do with
        // pop.
        router.popTo("A", JavaOnlyMap.of("k", "v"));
        assertTrue(b.isFinishing() && c.isFinishing());
        assertFalse(a.isFinishing());
        assertSame(a, ActivityManager.currentActivity());
        assertEquals("v", a.mBundle.getString("k"));
    }

    @Test
    public void dismissAndPopToRoot() {
        CommonActivity a = push("A");
        CommonActivity b = push("B");
        CommonActivity c = push("C");
        router.push("D", null);
        // D is built and destroyed at once. dismiss then finishes C, so a destroyed page no longer
        // counts as the top.
        Robolectric.buildActivity(CommonActivity.class, app.getNextStartedActivity()).setup().destroy();
        router.dismiss();
        assertTrue(c.isFinishing());
        assertFalse(b.isFinishing());
        // Finishes every tracked page and leaves none current. MainActivity was cleared from the
        // stack in setUp, so it keeps running.
        router.popToRoot();
        assertTrue(a.isFinishing() && b.isFinishing());
        assertNull(ActivityManager.currentActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void exitAppFinishesMainAndExits() {
        push("A");
        // Saved so that the JVM-wide manager is restored even if the assertion fails.
        SecurityManager old = System.getSecurityManager();
        // This manager turns System.exit into an exception carrying the status, so the test JVM
        // keeps running. checkPermission allows everything else, including installing and removing
        // the manager itself.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, router::exitApp).getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // Before exiting, exitApp has finished MainActivity and emptied the page stack.
        assertNull(ActivityManager.currentActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void switchTabAndBadge() {
        // Tab indexes are strings; "1" shows the second fragment and hides the first.
        router.switchTab("1");
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertFalse(pages.get(1).isHidden());
        assertTrue(pages.get(0).isHidden());
        // Each tab is a ViewGroup whose second child is the badge text.
        TextView badge = (TextView) ((ViewGroup) MainActivity.getTabbar().getChildAt(1)).getChildAt(1);
        router.setTabBadge("1", "3");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        // "0" hides the badge instead of showing a zero.
        router.setTabBadge("1", "0");
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void toMallLoadsUrlUnderTitle() {
        router.toMall(JavaOnlyMap.of("url", "https://example.com/shop", "title", "Shop"));
        // The YouZan page's content root holds a title TextView followed by the WebView.
        ViewGroup layout = (ViewGroup) ((ViewGroup) open(YouZanActivity.class).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Shop", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals("https://example.com/shop", shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl());
    }

    @Test
    public void toMarketOpensAppPage() {
        router.toMarket();
        Intent intent = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The market link carries the app's package name.
        assertEquals("market://details?id=com.oblavik.louyijiankang", intent.getDataString());
    }

    @Test
    public void localNotiOpensMain() {
        router.localNoti(JavaOnlyMap.of("title", "T", "body", "B"));
        // The notification is posted with id 0 on channel "1", the channel MainActivity creates.
        // Tapping it opens MainActivity.
        Notification n = shadowOf(main.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("B", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("1", n.getChannelId());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
