/*
 * Builds and controls a wheel TimePicker for hours and minutes, with a text header and an inflated
 * footer holding cancel and OK. Nothing is built in the constructor, so addView must run first:
 * show and setLabel use the picker directly. Until then, setSelectedItem, setheadText and the
 * getters skip the picker or return null. Each addView creates a fresh picker but reuses the same
 * header and footer views.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

public class DaterPickerView {

    public TextView cancelTv, okTv;

    private TimePicker timePicker;

    private View footerView;

    private Context context;

    private int hour, minute;
    private TextView headView;

    public DaterPickerView(Context context) {
        this.context = context;

    }

    public void dismiss() {
        if (timePicker != null)
            timePicker.dismiss();
    }

    public void addView() {
        // The context must be an Activity, as the picker is built from one.
        timePicker = new TimePicker((Activity) context);
        addHeadView();
        addFooterView();
        timePicker.setTextColor(0xFF5669FF);
        timePicker.setTextSize(20);
        timePicker.setTopLineVisible(false);
        timePicker.setLabelTextColor(0xFF5669FF);
        // The divider config is cleared and the divider hidden, with no top line or shadow, so
        // only the wheels, labels, header and footer show.
        timePicker.setDividerConfig(null);
        timePicker.setShadowVisible(false);
        timePicker.setContentPadding(30, 0);
        timePicker.setDividerVisible(false);
        timePicker.setUseWeight(true);
        // Default unit labels, Chinese for hour and minute; setLabel can replace them after
        // addView.
        timePicker.setLabel("小时", "分钟");
    }

    public void show() {
        if (!timePicker.isShowing())
            timePicker.show();
    }

    public void setLabel(String hour, String minute) {
        timePicker.setLabel(hour, minute);
    }

    /**
     * The picker is updated only if addView has already run.
     */
    public void setSelectedItem(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        if (timePicker != null) {
            timePicker.setSelectedItem(hour, minute);
        }

    }

    /**
     * Returns null before addView; afterwards it returns the picker's selected hour as a string.
     */
    public String getSelectHour() {
        if (timePicker == null)
            return null;
        return timePicker.getSelectedHour();
    }

    public String getSelectMinute() {
        if (timePicker == null)
            return null;
        return timePicker.getSelectedMinute();
    }

    private void addHeadView() {
        if (headView == null) {
            headView = new TextView(context);
            headView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DipToPxUtils.dipToPx(context, 40));
            headView.setLayoutParams(layoutParams);
        }
        // The header is created once at 40 dp high and attached to each new picker. Its colour and
        // 16 sp size are reapplied on every call.
        timePicker.setHeaderView(headView);
        headView.setTextColor(0xFF333333);
        headView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /**
     * Only takes effect once addView has created the header.
     */
    public void setheadText(String headText) {
        if (headView != null) {
            headView.setText(headText);
        }

    }

    /**
     * The footer is inflated once and, like the header, attached again to each picker addView
     * builds; cancel dismisses that newest picker.
     */
    private void addFooterView() {
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.time_footer_view, null);
            cancelTv = footerView.findViewById(R.id.cancel_tv);
            okTv = footerView.findViewById(R.id.ok_tv);
        }
        timePicker.setFooterView(footerView);
        // A new listener is set on each addView, replacing the previous one on the reused cancel
        // view.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker.dismiss();
            }
        });


    }

}
