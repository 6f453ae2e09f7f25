// Stand-in for the BottomTabBar library: a content frame above a row of icon+name tabs. Each tab's
// fragment is added on first selection and then shown/hidden; the first tab is selected when added.
package com.hjm.bottomtabbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomTabBar extends LinearLayout {

    public interface OnTabChangeListener {
        void onTabChange(int position, String name, View view);
    }

    private final FrameLayout content;
    private final LinearLayout tabs;
    private FragmentManager manager;
    private OnTabChangeListener listener;

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        View line = new View(context);
        line.setBackgroundColor(0xffe5e5e5);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        tabs = new LinearLayout(context);
        tabs.setBackgroundColor(Color.WHITE);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, dp(52)));
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    /** The design screen size is not needed: tabs are sized in dp. */
    public BottomTabBar init(FragmentManager manager, double designWidth, double designHeight) {
        this.manager = manager;
        return this;
    }

    public BottomTabBar addTabItem(final String name, int drawable, Class fragmentClass) {
        final int index = tabs.getChildCount();
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setTag(fragmentClass);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawable);
        tab.addView(icon, new LayoutParams(dp(24), dp(24)));
        TextView text = new TextView(getContext());
        text.setText(name);
        text.setTextSize(12);
        tab.addView(text);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
                if (listener != null) listener.onTabChange(index, name, v);
            }
        });
        tabs.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (index == 0) select(0);
        return this;
    }

    public BottomTabBar setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
        return this;
    }

    private void select(int index) {
        FragmentTransaction t = manager.beginTransaction();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) tabs.getChildAt(i);
            String tag = "bottom_tab_" + i;
            Fragment f = manager.findFragmentByTag(tag);
            if (i == index) {
                if (f == null) {
                    f = Fragment.instantiate(getContext(), ((Class<?>) tab.getTag()).getName());
                    t.add(content.getId(), f, tag);
                } else {
                    t.show(f);
                }
            } else if (f != null) {
                t.hide(f);
            }
            // The selected and plain tab colours, the icon size and the text size are fixed in
            // this stub, while the library has setters for each of them.
            tab.setSelected(i == index);
            ((TextView) tab.getChildAt(1)).setTextColor(i == index ? 0xff5669ff : 0xff999999);
        }
        t.commit();
    }
}
