// Stand-in for the QMUI library's tab segment: a scrollable row of text tabs with an underline
// indicator, kept in step with a ViewPager.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QMUITabSegment extends HorizontalScrollView {
    /**
     * Only this scrollable mode exists here, while QMUI also has a fixed mode that spreads the
     * tabs across the width.
     */
    public static final int MODE_SCROLLABLE = 0;

    public static class Tab {
        final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }
    }

    private final LinearLayout row;
    private final Paint paint = new Paint();
    private int normalColor = 0xff666666, selectedColor = 0xff5669ff, itemSpace, selected;
    private boolean hasIndicator = true;
    private ViewPager pager;

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addTab(Tab tab) {
        final int index = row.getChildCount();
        TextView tv = new TextView(getContext());
        tv.setText(tab.text);
        tv.setTextSize(15);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
                if (pager != null) pager.setCurrentItem(index);
            }
        });
        row.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        update();
    }

    public void setDefaultNormalColor(int color) {
        normalColor = color;
        update();
    }

    public void setDefaultSelectedColor(int color) {
        selectedColor = color;
        update();
    }

    /** Tabs are always laid out side by side at their own width, the only mode the app uses. */
    public void setMode(int mode) {
    }

    public void setHasIndicator(boolean hasIndicator) {
        this.hasIndicator = hasIndicator;
        invalidate();
    }

    public void setItemSpaceInScrollMode(int space) {
        itemSpace = space;
        update();
    }

    /** Keeps the added tabs; the pager's page selection and the tab clicks follow each other. */
    public void setupWithViewPager(ViewPager viewPager, boolean useAdapterTitle) {
        // The useAdapterTitle argument is ignored here; in QMUI, true makes the tabs come from the
        // adapter's page titles.
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int index) {
        selected = index;
        update();
        View tab = row.getChildAt(index);
        if (tab != null) smoothScrollTo(Math.max(0, tab.getLeft() - itemSpace), 0);
    }

    private void update() {
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView tv = (TextView) row.getChildAt(i);
            tv.setTextColor(i == selected ? selectedColor : normalColor);
            ((LinearLayout.LayoutParams) tv.getLayoutParams()).rightMargin = itemSpace;
        }
        row.requestLayout();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = row.getChildAt(selected);
        if (!hasIndicator || tab == null) return;
        paint.setColor(selectedColor);
        float h = 2 * getResources().getDisplayMetrics().density;
        float left = row.getLeft() + tab.getLeft();
        canvas.drawRect(left, getHeight() - h, left + tab.getWidth(), getHeight(), paint);
    }
}
