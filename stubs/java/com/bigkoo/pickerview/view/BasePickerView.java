// Stand-in for Android-PickerView's picker base: a bottom dialog with 取消 / title / 确定 above a row of NumberPicker wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class BasePickerView {
    protected final Context context;
    private final Dialog dialog;
    private final TextView titleTv;
    private final LinearLayout wheelRow;

    BasePickerView(Context context) {
        this.context = context;
        // This is always a Dialog; Android-PickerView by default adds its picker to the activity's
        // decor view and uses a dialog only when asked.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(12);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = text("取消", 0xFF5669FF);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dialog.dismiss());
        titleTv = text("", Color.BLACK);
        titleTv.setGravity(Gravity.CENTER);
        TextView ok = text("确定", 0xFF5669FF);
        ok.setPadding(pad, pad, pad, pad);
        // Android-PickerView hands back the selection before dismissing; this stub dismisses
        // first.
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            onConfirm(v);
        });
        bar.addView(cancel);
        bar.addView(titleTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        wheelRow = new LinearLayout(context);
        wheelRow.setGravity(Gravity.CENTER);
        wheelRow.setPadding(pad, pad, pad, pad);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheelRow);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /** Called with the 确定 button after the dialog closes. */
    protected abstract void onConfirm(View v);

    /** Adds a wheel showing the given texts (value = index), followed by its label when there is one. */
    protected NumberPicker addWheel(String[] texts, int index, String label) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.getChildAt(0).setVisibility(View.INVISIBLE); // its input field: the wheel then draws the value itself
        setTexts(wheel, texts);
        wheel.setValue(index);
        wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (label != null && label.length() > 0) {
            wheelRow.addView(text(label, Color.BLACK));
        }
        return wheel;
    }

    protected static void setTexts(NumberPicker wheel, String[] texts) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
    }

    public void setTitleText(String text) {
        titleTv.setText(text);
    }

    /**
     * There is no dismiss or isShowing here, unlike Android-PickerView, so code outside can't
     * close it; the buttons can.
     */
    public void show() {
        dialog.show();
    }

    private TextView text(String s, int color) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(16);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }
}
