/*
 * Drives the RCTHandView view manager with a camera and with frames from HandDevice, and checks
 * the results the view reports to JS. view() builds a view with tag 7 through the manager that the
 * JsHost registers. command() sends named commands such as start and stop, and events() drains
 * host.events into "name value" strings. The tests follow props into fields, start, stop and drop
 * into opening and releasing the camera, and per-frame hand data into pass or fail events, a
 * countdown and finally a PNG.
 */
package com.renlara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Base64;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.oblavik.louyijiankang.example.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class HandViewTest {
    /**
     * Matches one checkEventSend for view tag 7 and captures the event name and value. A trailing
     * ".0" is kept out of the value, so a numeric 1.0 reads as "1". DOTALL lets the value span
     * lines, as the Base64.DEFAULT text of the PNG does.
     */
    private static final Pattern EVENT = Pattern.compile("receiveEvent \\[7, checkEventSend, \\{event=(\\w+), value=(.*?)(\\.0)?}]", Pattern.DOTALL);
    private JsHost host;
    private RNHandTakephotosViewManager manager;

    private RNHandTakephotosSurfaceView view(Object... props) {
        HandDevice.prepareCamera();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new JsHost(activity);
        manager = (RNHandTakephotosViewManager) host.viewManagers.get("RCTHandView");
        // Tag 7 is the tag the EVENT pattern expects. Props arrive as JS would send them, with
        // numbers as doubles.
        RNHandTakephotosSurfaceView view = manager.createView(7, new ThemedReactContext(host.context, activity), new ReactStylesDiffMap(JavaOnlyMap.of(props)), null, null);
        // Set as the content view so the view lives inside a running activity.
        activity.setContentView(view);
        return view;
    }

    private RNHandTakephotosSurfaceView started(String side) {
        // Settings shared by the started tests: minHandSize 0.1, brightness 50 to 200, and
        // takePhotoFrameCount 2.
        RNHandTakephotosSurfaceView view = view("minHandSize", 0.1, "brightness", 50.0, "maxBrightness", 200.0, "takePhotoFrameCount", 2.0);
        command(view, "start", side);
        return view;
    }

    private void command(RNHandTakephotosSurfaceView view, String name, Object... args) {
        // Command ids come from the manager's own map, so the tests can refer to commands by name.
        manager.receiveCommand(view, (Integer) manager.getCommandsMap().get(name), JavaOnlyArray.of(args));
    }

    /** "HandOpenCheck 1", ... as sent to JS since the last call. */
    private List<String> events() {
        List<String> out = new ArrayList<>();
        for (String event : host.events) {
            Matcher m = EVENT.matcher(event);
            // A line that doesn't match fails, with the raw event as the message.
            assertTrue(event, m.matches());
            out.add(m.group(1) + " " + m.group(2));
        }
        host.events.clear();
        return out;
    }

    private static Camera camera(RNHandTakephotosSurfaceView view) throws Exception {
        // The camera field is private to the helper, so it is read by reflection to inspect the
        // opened camera's shadow.
        Field camera = RNHandTakephotosCameraXPreviewHelper.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(view.cameraHelper);
    }

    @Test
    public void propsReachView() {
        RNHandTakephotosSurfaceView view = view("showKeyPoint", true, "minHandSize", 0.25, "brightness", 40.0, "maxBrightness", 210.0, "takePhotoFrameCount", 3.0);
        assertTrue(view.showKeyPoint);
        assertEquals(0.25, view.minHandSize, 0);
        // Double props are stored as ints: 40.0 becomes 40, 210.0 becomes 210 and 3.0 becomes 3.
        assertArrayEquals(new int[] {40, 210, 3}, new int[] {view.brightness, view.maxBrightness, view.takePhotoFrameCount});
    }

    @Test
    public void startOpensBackCameraForSideAndStopOrDropReleasesIt() throws Exception {
        RNHandTakephotosSurfaceView idle = view();
        // Dropping a view that was never started completes without error once the main looper
        // runs.
        manager.onDropViewInstance(idle);
        ShadowLooper.idleMainLooper();
        RNHandTakephotosSurfaceView view = started("Left");
        Camera camera = camera(view);
        // "Left" opens camera id 1, starts its preview and leaves the view visible.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(View.VISIBLE, view.getVisibility());
        command(view, "stop");
        // The release happens on the main looper, so the looper is idled before checking.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(camera).isReleased());
        // A frame that arrives after stop still yields a passing direction check.
        HandDevice.frame(view, "Left", true, 128);
        assertTrue(events().contains("HandDirectionCheck 1"));

        command(view, "start", "Left");
        camera = camera(view);
        // Dropping a started view also releases its camera.
        manager.onDropViewInstance(view);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void steadyOpenHandCountsDownAndSendsPng() throws Exception {
        RNHandTakephotosSurfaceView view = started("Right");
        HandDevice.frame(view, "Right", true, 128);
        // One good frame passes all eight checks in this order and then reports HandTakephoto 1.
        assertEquals(Arrays.asList("HandOpenCheck 1", "HandDirectionCheck 1", "HandSizeCheck 1", "HandMinSizeCheck 1",
                "HandMaxSizeCheck 1", "HandBrightnessCheck 1", "HandMinBrightnessCheck 1", "HandMaxBrightnessCheck 1", "HandTakephoto 1"), events());
        List<String> times = new ArrayList<>();
        String png = null;
        // Capped at 20 frames, so a missing PNG fails the assertion instead of looping forever.
        for (int frame = 0; png == null && frame < 20; frame++) {
            HandDevice.frame(view, "Right", true, 128);
            for (String event : events()) {
                // The same countdown value can arrive on several frames, so each value is kept
                // once, in the order first seen.
                if (event.startsWith("HandTakephotoTimes") && !times.contains(event)) {
                    times.add(event);
                } else if (event.startsWith("HandTakephotoPNG ")) {
                    // 17 is the length of "HandTakephotoPNG " including the space.
                    png = event.substring(17);
                }
            }
        }
        assertEquals(Arrays.asList("HandTakephotoTimes 3", "HandTakephotoTimes 2", "HandTakephotoTimes 1"), times);
        byte[] bytes = Base64.decode(png, Base64.DEFAULT);
        // The decoded bytes must start with the 8-byte PNG signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, Arrays.copyOf(bytes, 8));
    }

    @Test
    public void landmarksBeforeHandednessOrAfterHandLeftPassNoCheck() throws Exception {
        RNHandTakephotosSurfaceView view = started("Right");
        // Landmarks with no handedness fail the direction check and block the photo.
        HandDevice.frame(view, null, true, 128);
        assertTrue(events().containsAll(Arrays.asList("HandDirectionCheck 0", "HandTakephoto 0")));
        HandDevice.frame(view, "Right", true, 128);
        // Drains the passing frame's events so that only the events from the bitmaps below are
        // checked.
        events();
        for (int frame = 0; frame < 20; frame++) {
            // Plain camera bitmaps with no hand data after them never produce an open check or a
            // PNG.
            view.onBitMap(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        }
        assertFalse(events().stream().anyMatch(e -> e.startsWith("HandOpenCheck") || e.startsWith("HandTakephotoPNG")));
    }

    @Test
    public void closedHandOrDarkFrameFailsItsCheck() throws Exception {
        RNHandTakephotosSurfaceView view = started("Right");
        // A closed hand fails the open check and blocks the photo.
        HandDevice.frame(view, "Right", false, 128);
        assertTrue(events().containsAll(Arrays.asList("HandOpenCheck 0", "HandTakephoto 0")));
        // Brightness 20 is below the configured minimum of 50, so it fails both the minimum check
        // and the overall brightness check.
        HandDevice.frame(view, "Right", true, 20);
        assertTrue(events().containsAll(Arrays.asList("HandMinBrightnessCheck 0", "HandBrightnessCheck 0", "HandTakephoto 0")));
    }
}
