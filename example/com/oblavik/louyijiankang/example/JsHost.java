/*
 * Gives the app's ReactPackage a ReactApplicationContext backed by a Mockito CatalystInstance, so
 * its modules and view managers can be built and called without a JS engine; Example reaches them
 * through the two name-keyed maps and reads events after each call.
 */
package com.oblavik.louyijiankang.example;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.app.Activity;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ViewManager;
import com.oblavik.louyijiankang.Base.AppReactPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays React Native's part: builds the app's own ReactPackage on a ReactApplicationContext whose current
 * activity is the given one, and records every call that reaches a JS module (events emitted to JS).
 */
public class JsHost {

    public final ReactApplicationContext context;
    public final Map<String, NativeModule> modules = new HashMap<>();
    public final Map<String, ViewManager> viewManagers = new HashMap<>();
    /** "emit [unreadCount, 3]", "receiveEvent [0, checkEventSend, {...}]" ... */
    public final List<String> events = new ArrayList<>();

    public JsHost(Activity activity) {
        context = new ReactApplicationContext(activity.getApplication());
        CatalystInstance instance = mock(CatalystInstance.class);
        // RETURNS_MOCKS makes the queue configuration answer every call with another Mockito
        // object rather than null.
        when(instance.getReactQueueConfiguration()).thenReturn(mock(ReactQueueConfiguration.class, RETURNS_MOCKS));
        // Each getJSModule call builds a new object of the requested interface; a call on any of
        // them appends "method [args]" to the shared events list and returns null.
        when(instance.getJSModule(any())).thenAnswer(call -> mock((Class<?>) call.getArgument(0), js -> {
            events.add(js.getMethod().getName() + " " + Arrays.toString(js.getArguments()));
            return null;
        }));
        // The context is initialised and resumed with the activity before the package runs, so
        // modules see a current activity from the moment they are built.
        context.initializeWithInstance(instance);
        context.onHostResume(activity);
        AppReactPackage reactPackage = new AppReactPackage();
        for (NativeModule module : reactPackage.createNativeModules(context)) {
            // Modules are keyed by getName, so a later module with the same name replaces the
            // earlier one.
            modules.put(module.getName(), module);
        }
        for (ViewManager manager : reactPackage.createViewManagers(context)) {
            viewManagers.put(manager.getName(), manager);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        // This is an unchecked cast to the caller's type, so a wrong type surfaces as a
        // ClassCastException where the result is assigned.
        return (T) modules.get(name);
    }
}
