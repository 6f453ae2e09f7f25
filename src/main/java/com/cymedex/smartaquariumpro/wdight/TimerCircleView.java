/*
 * Shows a fixed-size, non-cancelable help dialog about cycle timing and weekly repeat, with the
 * example sentence drawn in a blue tint. The constructor inflates the layout once and wires the OK
 * and close buttons to dismissDialog. showDialog builds one AlertDialog on first use and reuses it
 * on every later call, putting the same inflated view into its window each time. setClickable acts
 * on that dialog, so it only works after showDialog has run at least once.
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

public class TimerCircleView {

    private TextView tv;
    public ImageView closeIv;
    private TextView okTv;
    private Context context;
    private AlertDialog dialog;
    public View timerCommonView;

    public TimerCircleView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the root element's layout size is ignored; the window
        // size set in showDialog decides it.
        timerCommonView = LayoutInflater.from(context).inflate(R.layout.timer_circle, null);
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
        SpannableString spannableString = new SpannableString("循环定时：在设定的时间段内，一直循环开启X时长，关闭Y时长，X、Y分别为选定的开启时间和关闭时间。例：设置从6:00至10:00，开5分钟，关10分钟，则此插孔会在6:00时，开5分钟-关10分钟-开5分钟-关10分钟......，直到10:00定时结束。\n任务重复：选择一周的哪些天开启此定时任务，若全选，则每天重复；若不选择，则此定时仅执行一次。");
        // len1 and len2 must match the first two sentences of the literal above exactly. The span
        // then runs from len1 to len1 + len2, which is the sentence starting with 例 that directly
        // follows the first one.
        int len1 = "循环定时：在设定的时间段内，一直循环开启X时长，关闭Y时长，X、Y分别为选定的开启时间和关闭时间。".length();
        int len2 = "例：设置从6:00至10:00，开5分钟，关10分钟，则此插孔会在6:00时，开5分钟-关10分钟-开5分钟-关10分钟......，直到10:00定时结束。".length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5669ff")), len1, len1 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    /**
     * Does nothing before the first showDialog, while dialog is still null, or when the dialog is
     * already hidden.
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
        // show() runs before setContentView and the window changes because AlertDialog installs
        // its own content when first shown, which would replace a view set earlier.
        dialog.show();
        dialog.getWindow().setContentView(timerCommonView);
        // Reset to false on every show, which undoes any earlier setClickable(true).
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context, 290);
        layoutParams.height = DipToPxUtils.dipToPx(context, 330);
        dialog.getWindow().setAttributes(layoutParams);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft input
        // method.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window background means only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The dialog is created in showDialog, so a call before that throws NullPointerException.
     */
    public void setClickable(boolean isClickable) {
        dialog.setCancelable(isClickable);
    }
}
