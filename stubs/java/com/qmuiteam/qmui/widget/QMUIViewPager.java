// Stand-in for the QMUI library's view pager: a plain support ViewPager that layouts can hold.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class QMUIViewPager extends ViewPager {
    public QMUIViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
