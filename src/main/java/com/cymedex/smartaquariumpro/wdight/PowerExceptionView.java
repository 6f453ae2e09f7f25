/*
 * Shows a non-cancelable alert with an OK text and a close icon, both exposed to callers, and only
 * the close icon is wired here. Both showDialog and dismissDialog check isShowing, so repeated
 * calls change nothing. A second show while the dialog is visible reapplies no setup, and
 * dismissing a hidden or never-created dialog does nothing.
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

public class PowerExceptionView {
    public View powerExceptionView;
    /**
     * okTv has no listener here, so callers attach one. closeIv is public, so a caller setting its
     * listener replaces the dismiss below.
     */
    public TextView okTv;
    public ImageView closeIv;
    private Context context;
    private AlertDialog dialog;

    public PowerExceptionView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        powerExceptionView = LayoutInflater.from(context).inflate(R.layout.dialog_power_exception, null);
        okTv = powerExceptionView.findViewById(R.id.ok_tv);
        closeIv = powerExceptionView.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

        }
    }


    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        // Skips all setup while the dialog is already visible, so callers can invoke this on every
        // event without repeating work.
        if (!dialog.isShowing()) {
            dialog.show();
            // Content goes in after show because AlertDialog installs its own layout on first
            // show.
            dialog.getWindow().setContentView(powerExceptionView);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = DipToPxUtils.dipToPx(context, 290);
            layoutParams.height = DipToPxUtils.dipToPx(context, 340);
            dialog.getWindow().setAttributes(layoutParams);
            // Back presses and outside taps do not close it.
            dialog.setCancelable(false);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

}
