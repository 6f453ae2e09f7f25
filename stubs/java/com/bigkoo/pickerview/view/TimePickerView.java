// Stand-in for Android-PickerView's TimePickerView: wheels for the shown fields (year, month, day, hour, minute,
// second), starting at the current time; 确定 reports the Date built from them.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final OnTimeSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int[] start = new int[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String[] labels) {
        super(context);
        this.listener = listener;
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            start[i] = now.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            if (type[i]) {
                int lo = RANGES[i][0];
                String[] texts = new String[RANGES[i][1] - lo + 1];
                for (int k = 0; k < texts.length; k++) {
                    texts[k] = i == 0 ? String.valueOf(lo + k) : String.format("%02d", lo + k);
                }
                wheels[i] = addWheel(texts, start[i] - lo, labels[i]);
            }
        }
    }

    @Override
    protected void onConfirm(View v) {
        int[] f = new int[6];
        for (int i = 0; i < 6; i++) {
            f[i] = wheels[i] == null ? start[i] : wheels[i].getValue() + RANGES[i][0];
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(f[0], f[1] - 1, 1, f[3], f[4], f[5]);
        // The day wheel always lists 1 to 31 here, unlike the library, which fits it to the chosen
        // month, so an over-long day is cut to the month's last.
        c.set(Calendar.DAY_OF_MONTH, Math.min(f[2], c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        listener.onTimeSelect(c.getTime(), v);
    }
}
