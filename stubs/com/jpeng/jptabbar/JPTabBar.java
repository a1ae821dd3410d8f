// Stand-in for the JPTabBar tab bar library (not served by any reachable registry): a row of titled tabs,
// each with a badge, that tells its listener which tab was selected.
package com.jpeng.jptabbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JPTabBar extends LinearLayout {

    public interface OnTabSelectListener {
        void onTabSelect(int index);
    }

    private OnTabSelectListener listener;

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One tab a title: the tab is a column of its title and its hidden badge. */
    public void setTitles(String... titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            TextView badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(Color.RED);
            badge.setVisibility(GONE);
            tab.addView(title);
            tab.addView(badge);
            tab.setOnClickListener(v -> setSelectTab(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setTabListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getTitle(i).setTextColor(i == index ? Color.rgb(46, 160, 90) : Color.DKGRAY);
        }
        if (listener != null) {
            listener.onTabSelect(index);
        }
    }

    /**
     * The draggable flag is ignored; in JPTabBar it lets the badge be dragged away to dismiss it.
     */
    public void showBadge(int position, String text, boolean draggable) {
        TextView badge = getBadge(position);
        badge.setText(text);
        badge.setVisibility(VISIBLE);
    }

    public void hideBadge(int position) {
        getBadge(position).setVisibility(GONE);
    }

    private TextView getTitle(int position) {
        return (TextView) ((LinearLayout) getChildAt(position)).getChildAt(0);
    }

    private TextView getBadge(int position) {
        return (TextView) ((LinearLayout) getChildAt(position)).getChildAt(1);
    }
}
