// Stand-in for the QMUI library's list row: title, detail text and an accessory (chevron or a
// CheckBox switch). On a switch row the section's click listener gets the CheckBox, called just
// before the box toggles; a tap anywhere on the row clicks the box.
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QMUICommonListItemView extends LinearLayout {
    /**
     * Only chevron and switch accessories exist here, while QMUI also has a none type and a
     * custom-view type.
     */
    public static final int ACCESSORY_TYPE_CHEVRON = 1;
    public static final int ACCESSORY_TYPE_SWITCH = 2;

    private final TextView title, detail, chevron;
    private final SwitchBox box;
    private int accessoryType;
    private View.OnClickListener listener;

    public QMUICommonListItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        title = text(context, 16, 0xff333333);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        detail = text(context, 14, 0xff999999);
        addView(detail);
        chevron = text(context, 18, 0xffbbbbbb);
        chevron.setText(" \u203A");
        chevron.setVisibility(GONE);
        addView(chevron);
        box = new SwitchBox(context);
        box.setVisibility(GONE);
        addView(box);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accessoryType == ACCESSORY_TYPE_SWITCH) box.performClick();
                else if (listener != null) listener.onClick(v);
            }
        });
    }

    private static TextView text(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setSingleLine();
        return tv;
    }

    void setText(CharSequence text) {
        title.setText(text);
    }

    void setItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setAccessoryType(int type) {
        accessoryType = type;
        chevron.setVisibility(type == ACCESSORY_TYPE_CHEVRON ? VISIBLE : GONE);
        box.setVisibility(type == ACCESSORY_TYPE_SWITCH ? VISIBLE : GONE);
    }

    public void setDetailText(CharSequence text) {
        detail.setText(text);
    }

    public CharSequence getDetailText() {
        return detail.getText();
    }

    public CheckBox getSwitch() {
        return box;
    }

    private class SwitchBox extends CheckBox {
        SwitchBox(Context context) {
            super(context);
        }

        @Override
        public boolean performClick() {
            if (listener != null) listener.onClick(this);
            return super.performClick();
        }
    }
}
