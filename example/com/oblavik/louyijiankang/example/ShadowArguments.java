/*
 * Robolectric runs these in place of Arguments.createMap and createArray, so code that builds maps
 * and arrays for JS gets JavaOnlyMap and JavaOnlyArray, which work without any native library.
 */
package com.oblavik.louyijiankang.example;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** React Native's native maps need its C++ side; the host hands Java-only ones instead. */
@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
