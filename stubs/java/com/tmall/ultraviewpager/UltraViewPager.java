// Stand-in for UltraViewPager: a ViewPager that can loop without end (pages are numbered from
// LOOP_START, which shows item 0), auto-advance, show pages narrower than the pager so the
// neighbours peek in, and take the height of its tallest page.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * This stub is itself a ViewPager, so pager methods called on it act on it directly; the library's
 * UltraViewPager is a RelativeLayout that holds a separate inner pager.
 */
public class UltraViewPager extends ViewPager {
    /**
     * Only HORIZONTAL exists in this stub; the library's enum also has VERTICAL.
     */
    public enum ScrollMode { HORIZONTAL }

    private static final int LOOP_START = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerAdapter inner;
    private boolean loop, autoHeight;
    private float pageRatio = 1f;
    private int interval;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter a = getAdapter();
            if (a != null && a.getCount() > 1) setCurrentItem(loop ? getCurrentItem() + 1 : (getCurrentItem() + 1) % a.getCount());
            handler.postDelayed(this, interval);
        }
    };

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pages always scroll horizontally, the only mode the app uses. */
    public void setScrollMode(ScrollMode mode) {
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        inner = adapter;
        apply();
    }

    public void setInfiniteLoop(boolean loop) {
        this.loop = loop;
        apply();
    }

    public void setMultiScreen(float ratio) {
        pageRatio = ratio;
        apply();
    }

    public void setAutoMeasureHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
        requestLayout();
    }

    public void setAutoScroll(int intervalMillis) {
        interval = intervalMillis;
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }

    private void apply() {
        if (inner == null) return;
        super.setAdapter(new Wrapper());
        if (loop) setCurrentItem(LOOP_START, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (interval > 0) setAutoScroll(interval);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec); // adds the current pages
        if (autoHeight && MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            int h = 0;
            int childWidth = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * pageRatio), MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                c.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                h = Math.max(h, c.getMeasuredHeight());
            }
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(h + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    /** Maps pager positions onto the app's adapter, wrapping them when looping. */
    private class Wrapper extends PagerAdapter {
        private final PagerAdapter inner = UltraViewPager.this.inner; // its own: a replaced wrapper still destroys its pages

        private int real(int position) {
            int n = inner.getCount();
            return loop ? ((position - LOOP_START) % n + n) % n : position;
        }

        @Override
        public int getCount() {
            int n = inner.getCount();
            return loop && n > 0 ? LOOP_START * 2 : n;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return inner.isViewFromObject(view, o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return inner.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            inner.destroyItem(container, real(position), object);
        }

        @Override
        public float getPageWidth(int position) {
            return pageRatio;
        }
    }
}
