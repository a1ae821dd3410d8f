/*
 * Checks SplashView's countdown, click handling and removal on plain activities. showSplashView
 * adds the splash to the content view, shows the seconds left on the skip button and counts down
 * on the main looper. It reports image taps and skips to the listener, which records them in
 * heard. A skip, or the countdown running out, reports splashSkipClick once, and the splash then
 * leaves the content view.
 */
package com.oblavik.louyijiankang.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblavik.louyijiankang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashViewTest {

    /**
     * Listener calls in order, recorded as "img <url>" or "skip".
     */
    private final List<String> heard = new ArrayList<>();
    private final SplashView.SplashViewOnClickListener listener = new SplashView.SplashViewOnClickListener() {
        @Override
        public void splashImgClick(String url) {
            heard.add("img " + url);
        }

        @Override
        public void splashSkipClick() {
            heard.add("skip");
        }
    };

    private ViewGroup showOn(Activity activity, int seconds) {
        SplashView.showSplashView(activity, seconds, null, "https://ad", R.drawable.splash, listener);
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void countsDownAndHandsOnTapAndSkip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The FrameLayout becomes child 0 of the content view, so the splash added next is child
        // 1.
        activity.setContentView(new FrameLayout(activity));
        ViewGroup content = showOn(activity, 3);
        SplashView splash = (SplashView) content.getChildAt(1);
        assertEquals("跳过\n3 s", splash.skipBtn.getText().toString());
        // Advancing the main looper by one second moves the countdown from 3 to 2.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("跳过\n2 s", splash.skipBtn.getText().toString());
        assertNotNull(splash.splashImg.getDrawable());

        // Tapping the image reports the ad URL given to showSplashView. The second skip click
        // reports nothing more.
        splash.splashImg.performClick();
        splash.skipBtn.performClick();
        splash.skipBtn.performClick();
        assertEquals(List.of("img https://ad", "skip"), heard);
        // A second later the splash is gone, leaving only the FrameLayout.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void timeoutTellsListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        ViewGroup content = showOn(activity, 1);
        // Five seconds runs well past the one-second countdown, yet the listener hears "skip" only
        // once.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of("skip"), heard);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void beforeSetContentViewThrows() {
        // With only create() run and no content view set, showSplashView throws
        // IllegalStateException.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertThrows(IllegalStateException.class, () -> showOn(activity, 3));
    }
}
