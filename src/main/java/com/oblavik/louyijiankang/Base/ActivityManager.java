/*
 * Keeps live BaseActivity pages in creation order, with the top last. BaseActivity adds itself in
 * onCreate and removes itself in onDestroy, while the finish methods remove an entry at once and
 * then call finish, so the later removal in onDestroy finds nothing to remove.
 */
package com.oblavik.louyijiankang.Base;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：BaseActivity 创建时入栈，销毁或被关闭时出栈
 */
public class ActivityManager {

    static final List<BaseActivity> pages = new ArrayList<>();

    public static void clear() {
        pages.clear();
    }

    public static Activity currentActivity() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public static void finishCurrentActivity() {
        if (!pages.isEmpty()) pages.remove(pages.size() - 1).finish();
    }

    /**
     * 关闭名为 to 的页面之上的页面；没有这个页面时不关闭任何页面
     */
    public static void finishActivity(String to) {
        // The search starts at the top, so the nearest match wins: with [A, B(to x), C, D],
        // finishActivity("x") finishes D and then C.
        for (int i = pages.size() - 1; i >= 0; i--) {
            Bundle bundle = pages.get(i).getIntent().getBundleExtra("bundle");
            if (bundle != null && to.equals(bundle.getString("to"))) {
                while (pages.size() > i + 1) finishCurrentActivity();
                return;
            }
        }
    }

    public static void finishAllActivity() {
        while (!pages.isEmpty()) finishCurrentActivity();
    }
}
