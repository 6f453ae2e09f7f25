// Stand-in for AndroidPicker's TimePicker: a bottom dialog of header view, hour and minute NumberPicker wheels with
// labels, and footer view; the selection is read back as two-digit texts. No divider, shadow or top line is drawn.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

public class TimePicker {
    private final Activity activity;
    private Dialog dialog;
    private View headerView, footerView;
    private NumberPicker hourWheel, minuteWheel;
    private TextView hourLabel, minuteLabel;
    private String hourText = "时", minuteText = "分";
    private int hour, minute, labelColor = Color.BLACK, textColor = Color.BLACK, textSize = 16, padX, padY;

    public TimePicker(Activity activity) {
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    /**
     * Does nothing in this stub, unlike AndroidPicker, where it shows or hides the line above the
     * wheels.
     */
    public void setTopLineVisible(boolean visible) {
    }

    public void setLabelTextColor(int color) {
        labelColor = color;
    }

    /**
     * Takes any object and ignores it; AndroidPicker applies its divider config to the lines
     * between wheel items.
     */
    public void setDividerConfig(Object config) {
    }

    /**
     * Ignored in this stub; AndroidPicker uses it to turn the wheel shading on or off.
     */
    public void setShadowVisible(boolean visible) {
    }

    public void setContentPadding(int leftRight, int topBottom) {
        padX = leftRight;
        padY = topBottom;
    }

    /**
     * Ignored in this stub; AndroidPicker uses it to show or hide the item dividers.
     */
    public void setDividerVisible(boolean visible) {
    }

    public void setUseWeight(boolean useWeight) {
        // wheels always share the width equally
    }

    public void setLabel(String hourLabel, String minuteLabel) {
        hourText = hourLabel;
        minuteText = minuteLabel;
        if (this.hourLabel != null) {
            this.hourLabel.setText(hourLabel);
            this.minuteLabel.setText(minuteLabel);
        }
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    public void setFooterView(View view) {
        footerView = view;
    }

    public void setSelectedItem(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        if (hourWheel != null) {
            hourWheel.setValue(hour);
            minuteWheel.setValue(minute);
        }
    }

    public String getSelectedHour() {
        return String.format("%02d", hourWheel != null ? hourWheel.getValue() : hour);
    }

    public String getSelectedMinute() {
        return String.format("%02d", minuteWheel != null ? minuteWheel.getValue() : minute);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void build() {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (headerView != null) {
            attach(root, headerView);
        }
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        row.setPadding((int) (padX * density), (int) (padY * density), (int) (padX * density), (int) (padY * density));
        hourWheel = wheel(row, 23, hour);
        hourLabel = label(row, hourText);
        minuteWheel = wheel(row, 59, minute);
        minuteLabel = label(row, minuteText);
        root.addView(row);
        if (footerView != null) {
            attach(root, footerView);
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    private void attach(LinearLayout root, View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private NumberPicker wheel(LinearLayout row, int max, int value) {
        String[] texts = new String[max + 1];
        for (int i = 0; i <= max; i++) {
            texts[i] = String.format("%02d", i);
        }
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.getChildAt(0).setVisibility(View.INVISIBLE); // its input field: the wheel then draws the value itself
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(texts);
        wheel.setValue(value);
        // Below API 29 NumberPicker has no text colour or size setters, so setTextColor and
        // setTextSize have no effect there, unlike AndroidPicker.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(textColor);
            wheel.setTextSize(textSize * activity.getResources().getDisplayMetrics().scaledDensity);
        }
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private TextView label(LinearLayout row, String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(labelColor);
        tv.setTextSize(textSize * 0.8f);
        row.addView(tv);
        return tv;
    }
}
