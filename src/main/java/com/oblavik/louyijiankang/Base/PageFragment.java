/*
 * The component name goes in the fragment arguments, which the fragment manager keeps across
 * re-creation, while props are set straight on ReactFragment's mBundle field; MainActivity passes
 * null props.
 */
package com.oblavik.louyijiankang.Base;

import android.os.Bundle;

/**
 * 显示参数中 "component" 所指 JS 组件的页面
 */
public class PageFragment extends ReactFragment {

    public static PageFragment newInstance(String component, Bundle props) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString("component", component);
        fragment.setArguments(args);
        fragment.mBundle = props;
        return fragment;
    }

    @Override
    public String getMainComponentName() {
        return getArguments().getString("component");
    }
}
