/*
 * Hosts a React Native component inside a fragment. onCreateView builds a ReactRootView on the
 * application's shared ReactInstanceManager and starts the component named by the subclass's
 * getMainComponentName, passing mBundle as its initial properties. onDestroyView unmounts that
 * root again.
 */
package com.oblavik.louyijiankang.Base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.oblavik.louyijiankang.MainApplication;

public abstract class ReactFragment extends Fragment {

    public ReactInstanceManager mReactInstanceManager;
    public ReactRootView mReactRootView;
    //component name
    public String moduleName;
    public Context mcontext;
    /**
     * Null means no initial properties; it must be set before onCreateView runs for its values to
     * reach the component.
     */
    public Bundle mBundle=null;

    /**
     * 指定本地JS文件绑定到Android项目上, 并执行
     *
     */
    @Override
    public ReactRootView onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mReactRootView = new ReactRootView(getActivity());
        // The fragment must be attached, and its activity's application must be a MainApplication,
        // or this cast fails.
        mReactInstanceManager = ((MainApplication) getActivity().getApplication()).getReactNativeHost().getReactInstanceManager();
        moduleName = getMainComponentName(); // this is your module name
        mReactRootView.startReactApplication(mReactInstanceManager, moduleName, mBundle);
        return mReactRootView;
    }

    /**
     * 子类需要复写此方法
     */
    public abstract String getMainComponentName();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared instance manager keeps each root it runs until the root is unmounted.
        mReactRootView.unmountReactApplication();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
