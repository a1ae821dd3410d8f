/*
 * Gives every stacked page the same React host. onCreate keeps the "bundle" extra, which may be
 * null, and pushes the page onto ActivityManager, and lifecycle and back events go to the one
 * ReactInstanceManager. Back is offered to React first, which calls invokeDefaultOnBackPressed to
 * fall back to the normal back action.
 */
package com.oblavik.louyijiankang.Base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.oblavik.louyijiankang.MainApplication;

/**
 * 入栈页面的基类
 */
public class BaseActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler {

    public Bundle mBundle;

    private static ReactInstanceManager manager() {
        // Read through MainApplication's static instance, which is set in its onCreate before any
        // activity runs.
        return MainApplication.getApplication().getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getIntent().getBundleExtra("bundle");
        ActivityManager.pages.add(this);
    }

    /**
     * 保存参数，并作为新的 props 交给页面的 React 根视图
     */
    public void setmBundle(Bundle bundle) {
        mBundle = bundle;
        // Only a ReactFragment in the content area, as CommonActivity adds, gets the new props;
        // any other page just keeps the bundle.
        Fragment page = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (page instanceof ReactFragment) {
            runOnUiThread(() -> ((ReactFragment) page).mReactRootView.setAppProperties(bundle));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager().onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.pages.remove(this);
        manager().onHostDestroy(this);
    }

    @Override
    public void onBackPressed() {
        manager().onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
