/*
 * Stacked through BaseActivity, it puts one PageFragment in android.R.id.content, the place where
 * setmBundle later looks for it.
 */
package com.oblavik.louyijiankang.Base;

import android.os.Bundle;

/**
 * 显示 bundle 中 "to" 所指 JS 组件的页面，bundle 即初始 props
 */
public class CommonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PageFragment.newInstance(mBundle.getString("to"), mBundle))
                .commit();
    }
}
