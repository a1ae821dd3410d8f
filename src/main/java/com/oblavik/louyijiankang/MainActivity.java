/*
 * Builds the tab screen once: every component in tab_components gets a hidden PageFragment with no
 * props, and the tab listener shows one page and hides the rest. Static fields expose the live
 * instance and the tab bar to other code. Lifecycle and back events go to the shared
 * ReactInstanceManager, as in BaseActivity, but this activity is never put on ActivityManager's
 * stack.
 */
package com.oblavik.louyijiankang;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.jpeng.jptabbar.JPTabBar;
import com.oblavik.louyijiankang.Base.PageFragment;
import com.oblavik.louyijiankang.splash.SplashView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面：底部标签栏，每个标签一个 React 页面，启动时显示闪屏
 */
public class MainActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler {

    private static MainActivity mainActivity;
    private static JPTabBar tabbar;
    public static boolean isActivityCreated;

    private final List<Fragment> pages = new ArrayList<>();

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    public static JPTabBar getTabbar() {
        return tabbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means no earlier fragments are restored, so only
        // the pages added below exist.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        isActivityCreated = true;
        tabbar = findViewById(R.id.tabbar);
        // tab_titles and tab_components pair by index, so tab i shows pages.get(i).
        tabbar.setTitles(getResources().getStringArray(R.array.tab_titles));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (String component : getResources().getStringArray(R.array.tab_components)) {
            Fragment page = PageFragment.newInstance(component, null);
            pages.add(page);
            transaction.add(R.id.container, page).hide(page);
        }
        // commitNow adds all the pages at once, before the listener or the tab selection can ask
        // to show one.
        transaction.commitNow();
        tabbar.setTabListener(this::showPage);
        tabbar.setSelectTab(0);

        SplashView.showSplashView(this, null, null, null, R.drawable.splash, null);
    }

    /**
     * An index out of range hides every page; with three pages, index 1 hides pages 0 and 2 and
     * shows page 1 in a single transaction.
     */
    private void showPage(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            if (i == index) {
                transaction.show(pages.get(i));
            } else {
                transaction.hide(pages.get(i));
            }
        }
        transaction.commitNow();
    }

    private ReactInstanceManager getReactInstanceManager() {
        return ((MainApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getReactInstanceManager().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getReactInstanceManager().onHostDestroy(this);
        // Cleared only when this is the registered instance, so a newer MainActivity keeps its
        // references if an older one is destroyed after it.
        if (mainActivity == this) {
            mainActivity = null;
            tabbar = null;
            isActivityCreated = false;
        }
    }

    @Override
    public void onBackPressed() {
        getReactInstanceManager().onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
