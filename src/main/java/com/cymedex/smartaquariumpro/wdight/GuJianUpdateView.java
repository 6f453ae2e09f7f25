/*
 * Shows a fixed-width, non-cancelable dialog whose title, OK button and two public text fields are
 * filled in by callers. Only the close icon has a listener here, so the dialog closes through that
 * icon or a caller's dismissDialog. After showDialog, back presses and outside taps are ignored.
 * One AlertDialog is created on first show and reused.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

public class GuJianUpdateView {
    private TextView titleTv;
    /**
     * okTv has no listener here, so the caller must attach one; wifiTv and mcuTv are public so
     * callers can set their text.
     */
    public TextView okTv, wifiTv, mcuTv;
    public View guJianUpdateView;
    private Context context;
    private AlertDialog dialog;
    private ImageView closeIv;

    public GuJianUpdateView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        guJianUpdateView = LayoutInflater.from(context).inflate(R.layout.gujian_update, null);
        okTv=guJianUpdateView.findViewById(R.id.ok_tv);
        closeIv = guJianUpdateView.findViewById(R.id.close_iv);
        titleTv = guJianUpdateView.findViewById(R.id.title_tv);
        wifiTv = guJianUpdateView.findViewById(R.id.wifi_tv);
        mcuTv = guJianUpdateView.findViewById(R.id.mcu_tv);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });


    }


    /**
     * Can be called before showDialog because the title view exists from construction.
     */
    public void setTitleText(String text) {
        titleTv.setText(text);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        // show must come before setContentView, as the dialog installs its own content on first
        // show.
        dialog.show();
        dialog.getWindow().setContentView(guJianUpdateView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context, 290);
        // Height follows the layout's content, while width is fixed at 290 dp converted to pixels.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // Blocks back and outside-touch dismissal, leaving the close icon or dismissDialog as the
        // only ways out.
        dialog.setCancelable(false);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

}
