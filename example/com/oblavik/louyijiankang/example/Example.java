/*
 * Drives the whole app in one Robolectric run: it sets up MainActivity, wraps it in a JsHost that
 * builds the app's native modules and view managers, then replays a script of calls. Ordinary
 * calls are matched to a @ReactMethod by reflection, with their JSON arguments converted to React
 * Native types; RCTHandView calls go to the hand view manager instead. After every call, report
 * prints and then clears what the call produced: the JS events the host recorded, the activities
 * started and the notifications posted.
 */
package com.oblavik.louyijiankang.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.oblavik.louyijiankang.MainActivity;
import com.renlara.HandDevice;
import com.renlara.RNHandTakephotosSurfaceView;
import com.renlara.RNHandTakephotosViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's start, with Robolectric as Android and this class as React Native's JS side: launches
 * MainApplication and MainActivity, builds the app's ReactPackage, then plays the JS calls of the file named by
 * -Dcalls, one a line: Module.method(json args).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Matches a whole trimmed line such as Mod.m(1, "a"): group 1 is the module, group 2 the
     * method and group 3 the raw argument text; the greedy .* runs to the last closing
     * parenthesis, so parentheses inside string arguments are kept.
     */
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)");

    private JsHost host;
    private MainActivity main;
    private RNHandTakephotosSurfaceView handView;

    @Test
    public void start() throws Exception {
        SoLoader.setInTestMode();
        // setup() runs create, start and resume, so MainActivity's pages, tab bar and static
        // instance exist before the host is built from it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity started, tabs: " + Arrays.toString(main.getResources().getStringArray(com.oblavik.louyijiankang.R.array.tab_titles)));
        host = new JsHost(main);
        // The script path comes from the calls system property; a line that is not one whole call,
        // such as a blank line, is skipped without output.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            Matcher call = CALL.matcher(line.trim());
            if (!call.matches()) {
                continue;
            }
            System.out.println("> " + line.trim());
            // Wrapping the argument text in brackets parses it as one JSON array: 1, "a" becomes
            // [1,"a"], and empty parentheses give [], so a method with no parameters gets no
            // arguments.
            JsonArray args = JsonParser.parseString("[" + call.group(3) + "]").getAsJsonArray();
            if (call.group(1).equals("RCTHandView")) {
                hand(call.group(2), args);
                continue;
            }
            // A void method or a null return prints nothing; report runs once per line, so
            // everything it prints belongs to this call.
            Object result = invoke(host.modules.get(call.group(1)), call.group(2), args);
            if (result != null) {
                System.out.println("  returns " + result);
            }
            report();
        }
    }

    /**
     * The hand view as React Native drives it: create (with props), then its commands; after "start" the host
     * plays the camera and the hand graph, giving frames of an open hand of that side until the photo is sent.
     */
    private void hand(String name, JsonArray args) throws Exception {
        RNHandTakephotosViewManager manager = (RNHandTakephotosViewManager) host.viewManagers.get("RCTHandView");
        // create must come first, because handView is kept from it and every later command targets
        // it.
        if (name.equals("create")) {
            HandDevice.prepareCamera();
            // The view gets tag 1 and the first argument, turned into a ReadableMap, as its props;
            // it then fills MainActivity's content area.
            handView = manager.createView(1, new ThemedReactContext(host.context, main), new ReactStylesDiffMap((ReadableMap) js(new Gson().fromJson(args.get(0), Object.class))), null, null);
            main.addContentView(handView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // The command name is looked up in the manager's command map to get its id, and the
            // whole argument list goes along as a ReadableArray.
            manager.receiveCommand(handView, (Integer) manager.getCommandsMap().get(name), (ReadableArray) js(new Gson().fromJson(args, Object.class)));
        }
        report();
        boolean photo = false;
        // Only start feeds frames, at most 20; args.get(0) names the hand side, and every frame
        // shows an open hand on a gray of 128.
        for (int frame = 1; name.equals("start") && !photo && frame <= 20; frame++) {
            System.out.println("  frame " + frame);
            HandDevice.frame(handView, args.get(0).getAsString(), true, 128);
            // Checked before report, which clears host.events; the loop stops once a recorded
            // event mentions HandTakephotoPNG.
            photo = host.events.toString().contains("HandTakephotoPNG");
            report();
        }
        ShadowLooper.idleMainLooper();
    }

    private Object invoke(NativeModule module, String name, JsonArray args) throws Exception {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = types[i] == Promise.class
                            ? new PromiseImpl(a -> System.out.println("  resolves " + Arrays.toString(a)), a -> System.out.println("  rejects " + Arrays.toString(a)))
                            : convert(args.get(i), types[i]);
                }
                return method.invoke(module, values);
            }
        }
        throw new NoSuchMethodException(module.getName() + "." + name);
    }

    /**
     * JSON null gives null. An int parameter reads the number as an int and a String parameter
     * reads the text; anything else goes through Gson's generic form, where numbers are Double and
     * booleans are Boolean, and then through js.
     */
    private static Object convert(JsonElement arg, Class<?> type) {
        if (arg.isJsonNull()) {
            return null;
        } else if (type == int.class) {
            return arg.getAsInt();
        }
        return type == String.class ? arg.getAsString() : js(new Gson().fromJson(arg, Object.class));
    }

    /** JSON objects and arrays as React Native hands them to Java; numbers are doubles. */
    private static Object js(Object value) {
        if (value instanceof Map) {
            // Nested values convert by recursion: {"a":[1]} becomes a JavaOnlyMap whose a is a
            // JavaOnlyArray holding 1.0. Keys and values are collected in turn because
            // JavaOnlyMap.of takes them as alternating arguments.
            List<Object> keysAndValues = new ArrayList<>();
            ((Map<?, ?>) value).forEach((key, item) -> {
                keysAndValues.add(key);
                keysAndValues.add(js(item));
            });
            return JavaOnlyMap.of(keysAndValues.toArray());
        } else if (value instanceof List) {
            List<Object> items = new ArrayList<>();
            ((List<?>) value).forEach(item -> items.add(js(item)));
            return JavaOnlyArray.from(items);
        }
        return value;
    }

    /** What the call sent to JS, the pages it opened and the notifications it posted. */
    private void report() {
        for (String event : host.events) {
            // An event longer than 120 characters prints only its first 120, with newlines
            // removed, followed by its full length: a 300-character event ends in "... (300
            // chars)".
            System.out.println("  event " + (event.length() > 120 ? event.substring(0, 120).replace("\n", "") + "... (" + event.length() + " chars)" : event));
        }
        Intent intent;
        // Drains every activity started since the last report. An intent that names a class is
        // built, set up and made the host's current activity, so later calls act from the new
        // page; any other intent prints only its data string.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            System.out.println("  opens " + (intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString())
                    + (bundle != null ? " " + bundle : ""));
            if (intent.getComponent() != null) {
                host.context.onHostResume(Robolectric.buildActivity(activityClass(intent), intent).setup().get());
            }
        }
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("  notification " + notification.extras.getString(Notification.EXTRA_TITLE) + ": " + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        // Cancelled after printing, so each report shows only the notifications posted since the
        // previous one; events are cleared last for the same reason.
        notifications.cancelAll();
        host.events.clear();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
