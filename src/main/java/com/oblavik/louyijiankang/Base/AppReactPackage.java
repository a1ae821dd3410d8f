/*
 * Builds a fresh RNLangManager, RNRouterManager and RNHandTakephotosViewManager on every call;
 * MainApplication's ReactNativeHost registers this package next to MainReactPackage, and JsHost
 * builds the same set on its own context.
 */
package com.oblavik.louyijiankang.Base;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.renlara.RNHandTakephotosViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 应用自己的原生模块与视图
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new RNLangManager(reactContext), new RNRouterManager(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new RNHandTakephotosViewManager());
    }
}
