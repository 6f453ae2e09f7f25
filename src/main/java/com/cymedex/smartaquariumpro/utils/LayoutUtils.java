/*
 * Makes a ListView show every row without scrolling: it measures each adapter row and sets the
 * sum, plus the dividers, as the list's layout height.
 */
package com.cymedex.smartaquariumpro.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class LayoutUtils {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;

        //获取listView的适配器
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) return;

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            //获取ListView的子项View
            View listItem = listAdapter.getView(i, null, listView);
            //主动计算View的宽和高
            listItem.measure(0, 0);
            //把所有子项的高度相加再加上分割线的高度即为ListView完全展示的高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Dividers sit only between rows, so there are count-1 of them. For example, 3 rows of
        // 50px with 2px dividers give 154px.
        layoutParams.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        //设置布局参数
        listView.setLayoutParams(layoutParams);
    }
}
