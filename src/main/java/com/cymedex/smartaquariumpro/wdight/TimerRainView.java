/*
 * Shows a fixed-size, non-cancelable help dialog about spray timing and weekly repeat, with part
 * of the text drawn in a blue tint. The constructor inflates the layout, wires the OK and close
 * buttons to dismissDialog, and sets the styled text. showDialog creates one AlertDialog on first
 * use and reuses it, resetting the window content and size each time. setClickable depends on that
 * dialog existing.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

public class TimerRainView {

    private TextView tv;
    public ImageView closeIv;
    private TextView okTv;
    private Context context;
    private AlertDialog dialog;
    public View timerCommonView;

    public TimerRainView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        timerCommonView = LayoutInflater.from(context).inflate(R.layout.timer_rain, null);
        closeIv = timerCommonView.findViewById(R.id.close_iv);
        okTv = timerCommonView.findViewById(R.id.ok_tv);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        tv = timerCommonView.findViewById(R.id.tv);
        // The first sentence explains that the daily run count is spread evenly over 24 hours. Its
        // example of 8 runs of 15 seconds gives start times 3 hours apart, from 00:00 to 21:00.
        SpannableString spannableString = new SpannableString("雨淋定时：专为雨淋缸设置的喷淋设备专用定时，一天执行次数是24小时内平均执行的次数，每次执行时长是每次喷淋的时间。例：一天执行次数设为8次，每次执行时长15秒，则改插孔会在00:00、3:00、6:00、9:00、12:00、15:00、18:00、21:00分别开启15秒时间。\n任务重复：选择一周的哪些天开启此定时任务，若全选，则每天重复；若不选择，则此定时仅执行一次");
        // 57 and 141 are fixed char offsets into the literal above, not derived from its text. Any
        // edit to the string shifts which characters get tinted, so they must be recounted by
        // hand.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5669ff")), 57, 141, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    /**
     * A null dialog (before the first show) or one already hidden is ignored.
     */
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();

            }
        }
    }

    public void showDialog() {
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            dialog = builder.create();

        }
        // show() runs before setContentView because AlertDialog sets its own content on first
        // show, which would replace an earlier view.
        dialog.show();
        dialog.getWindow().setContentView(timerCommonView);
        // Set to false on every show, so any earlier setClickable(true) is lost. Call setClickable
        // afterwards to change it.
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context, 290);
        // This is the tallest of the timer dialogs at 345, with the same 290 width.
        layoutParams.height = DipToPxUtils.dipToPx(context, 345);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setClickable(boolean isClickable) {
        // Throws NullPointerException before the first showDialog, since dialog is still null.
        dialog.setCancelable(isClickable);
    }
}
