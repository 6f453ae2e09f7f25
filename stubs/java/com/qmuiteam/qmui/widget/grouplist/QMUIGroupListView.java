// Stand-in for the QMUI library's grouped list: a vertical column of titled sections of rows.
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIGroupListView extends LinearLayout {

    public QMUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Only this text-only form exists here, while QMUI also has a form that takes an icon, detail
     * text, orientation and accessory type.
     */
    public QMUICommonListItemView createItemView(CharSequence text) {
        QMUICommonListItemView item = new QMUICommonListItemView(getContext());
        item.setText(text);
        return item;
    }

    public static Section newSection(Context context) {
        return new Section(context);
    }

    public static class Section {
        private final Context context;
        private CharSequence title;
        private final List<QMUICommonListItemView> items = new ArrayList<>();

        Section(Context context) {
            this.context = context;
        }

        public Section setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Section addItemView(QMUICommonListItemView item, View.OnClickListener listener) {
            item.setItemClickListener(listener);
            items.add(item);
            return this;
        }

        public void addTo(QMUIGroupListView list) {
            float d = context.getResources().getDisplayMetrics().density;
            if (title != null) {
                TextView tv = new TextView(context);
                tv.setText(title);
                tv.setTextSize(13);
                tv.setTextColor(0xff999999);
                tv.setPadding((int) (15 * d), (int) (16 * d), (int) (15 * d), (int) (6 * d));
                list.addView(tv);
            }
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    View line = new View(context);
                    line.setBackgroundColor(0xffeeeeee);
                    list.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                }
                list.addView(items.get(i), new LayoutParams(LayoutParams.MATCH_PARENT, (int) (52 * d)));
            }
        }
    }
}
