/*
 * Exposes the hand camera view to React Native as "RCTHandView". Each created view gets a callback
 * that turns every check result, countdown step or Base64 photo into a "checkEventSend" event,
 * delivered to JavaScript as the bubbling onCheckEvent handler with "event" and "value" fields.
 * The "start" and "stop" commands map to startCamera and stopCamera, and the React props are
 * copied straight onto view fields that each processed frame reads.
 */
package com.renlara;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

public class RNHandTakephotosViewManager extends SimpleViewManager<RNHandTakephotosSurfaceView> {
    private static final String REACT_CLASS = "RCTHandView";
    private static final int START_COMMAND = 1;
    private static final int STOP_COMMAND = 2;

    /**
     * Holds only the most recently created view.
     */
    private RNHandTakephotosSurfaceView handView;

    @Override
    protected RNHandTakephotosSurfaceView createViewInstance(ThemedReactContext reactContext) {
        Activity activity = reactContext.getCurrentActivity();

        RNHandTakephotosSurfaceView view = new RNHandTakephotosSurfaceView(reactContext, activity);
        // Both overloads send the same shape: the int one carries check results and countdown
        // steps, the String one the Base64 PNG.
        view.messageCallBack = new RNHandTakephotosEventMessageCallback(){
            @Override
            public void onEventMessage(String eventID, int eventBody) {
                WritableMap event = Arguments.createMap();
                event.putString("event", eventID);
                event.putInt("value", eventBody);
                // The view's id is the target, so the event reaches the JavaScript component that
                // owns this view.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "checkEventSend",
                        event);
            }
            @Override
            public void onEventMessage(String eventID, String eventBody) {
                WritableMap event = Arguments.createMap();
                event.putString("event", eventID);
                event.putString("value", eventBody);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "checkEventSend",
                        event);
            }
        };
        handView = view;
        return view;
    }

    @Override
    public Map getCommandsMap() {
        // The numeric ids here are what receiveCommand switches on.
        return MapBuilder.of("start", START_COMMAND, "stop", STOP_COMMAND);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder().put("checkEventSend",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled","onCheckEvent")
                        ))
                .build();
    }

    @Override
    public void onDropViewInstance(final RNHandTakephotosSurfaceView view) {
        // Stops the camera when React removes the view.
        view.stopCamera();
    }

    @Override
    public void receiveCommand(RNHandTakephotosSurfaceView root, int commandId, final ReadableArray args) {
        switch (commandId) {
            case START_COMMAND:
                // Reads the first argument, so at least one is expected; exactly "Left" expects a
                // left hand and any other string a right hand.
                if (args.getString(0).equals("Left")) {
                    root.startCamera(true);
                } else {
                    root.startCamera(false);
                }
                break;
            case STOP_COMMAND:
                root.stopCamera();
                break;
        }
    }
    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @ReactProp(name = "showKeyPoint")
    public void setShowKeyPoint(RNHandTakephotosSurfaceView view, boolean showKeyPoint) {
        view.showKeyPoint = showKeyPoint;
    }

    /**
     * Takes effect from the next processed frame, since the view reads the field on every frame.
     */
    @ReactProp(name = "minHandSize")
    public void setMinHandSize(RNHandTakephotosSurfaceView view, double minHandSize) {
        view.minHandSize = minHandSize;
    }

    @ReactProp(name = "brightness")
    public void setBrightness(RNHandTakephotosSurfaceView view, int brightness) {
        view.brightness = brightness;
    }

    @ReactProp(name = "maxBrightness")
    public void setMaxBrightness(RNHandTakephotosSurfaceView view, int maxBrightness) {
        view.maxBrightness = maxBrightness;
    }

    /**
     * Sets the frames per countdown step; the photo follows five steps of passing frames.
     */
    @ReactProp(name = "takePhotoFrameCount")
    public void setTakePhotoFrameCount(RNHandTakephotosSurfaceView view, int takePhotoFrameCount) {
        view.takePhotoFrameCount = takePhotoFrameCount;
    }


}
