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
    private static final String OVERFLOW_MANAGER_NAME = "RCTHandView";
    private static final int START_EVENT = 1;
    private static final int STOP_EVENT = 2;

    /**
     * This holds only the most recently created view.
     */
    private RNHandTakephotosSurfaceView reactViewGroup;

    @Override
    protected RNHandTakephotosSurfaceView createViewInstance(ThemedReactContext paramThemedReactContext) {
        Activity activity = paramThemedReactContext.getCurrentActivity();

        RNHandTakephotosSurfaceView view = new RNHandTakephotosSurfaceView(paramThemedReactContext, activity);
        // Both overloads send the same "checkEventSend" event as {event, value}; only the type of
        // value differs.
        view.messageCallBack = new RNHandTakephotosEventMessageCallback(){
            @Override
            public void onEventMessage(String eventID, int eventBody) {
                WritableMap event = Arguments.createMap();
                event.putString("event", eventID);
                event.putInt("value", eventBody);
                paramThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "checkEventSend",
                        event);
            }
            @Override
            public void onEventMessage(String eventID, String eventBody) {
                WritableMap event = Arguments.createMap();
                event.putString("event", eventID);
                event.putString("value", eventBody);
                paramThemedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "checkEventSend",
                        event);
            }
        };
        reactViewGroup = view;
        return view;
    }

    @Override
    public Map getCommandsMap() {
        // JS calls "start" and "stop" by name. receiveCommand switches on the ids 1 and 2 these
        // names map to.
        return MapBuilder.of("start", START_EVENT, "stop", STOP_EVENT);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // JS receives checkEventSend through the onCheckEvent prop.
        return MapBuilder.builder().put("checkEventSend",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled","onCheckEvent")
                        ))
                .build();
    }

    @Override
    public void onDropViewInstance(final RNHandTakephotosSurfaceView view) {
        // Dropping the view from React stops the camera.
        view.stopCamera();
    }

    @Override
    public void receiveCommand(RNHandTakephotosSurfaceView root, int commandId, final ReadableArray args) {
        switch (commandId) {
            case START_EVENT:
                // The first argument is compared case-sensitively. Only "Left" expects a left
                // hand; any other string expects a right hand.
                if (args.getString(0).equals("Left")) {
                    root.startCamera(true);
                } else {
                    root.startCamera(false);
                }
                break;
            case STOP_EVENT:
                root.stopCamera();
                break;
        }
    }
    @Override
    public String getName() {
        return OVERFLOW_MANAGER_NAME;
    }


    @ReactProp(name = "showKeyPoint")
    public void setShowKeyPoint(RNHandTakephotosSurfaceView viewGroup, boolean showKeyPoint) {
        viewGroup.showKeyPoint = showKeyPoint;
    }

    @ReactProp(name = "minHandSize")
    public void setMinHandSize(RNHandTakephotosSurfaceView viewGroup, double minHandSize) {
        viewGroup.minHandSize = minHandSize;
    }

    @ReactProp(name = "brightness")
    public void setBrightness(RNHandTakephotosSurfaceView viewGroup, int brightness) {
        viewGroup.brightness = brightness;
    }

    @ReactProp(name = "maxBrightness")
    public void setMaxBrightness(RNHandTakephotosSurfaceView viewGroup, int maxBrightness) {
        viewGroup.maxBrightness = maxBrightness;
    }

    @ReactProp(name = "takePhotoFrameCount")
    public void setTakePhotoFrameCount(RNHandTakephotosSurfaceView viewGroup, int takePhotoFrameCount) {
        viewGroup.takePhotoFrameCount = takePhotoFrameCount;
    }


}
