/*
 * Shows a fixed-size, non-cancelable timer info dialog whose OK and close buttons both dismiss it.
 * The constructor inflates the layout once and wires the buttons. showDialog creates one
 * AlertDialog on first use and reuses it, putting the same view into its window on each show.
 * setClickable needs that dialog, so it must follow showDialog.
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

public class TimerCommonView {

    public ImageView closeIv;
    private TextView okTv;
    private Context context;
    private AlertDialog dialog;
    public View timerCommonView;

    public TimerCommonView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // The null parent means the root's layout size is ignored; showDialog sets the window size
        // instead.
        timerCommonView = LayoutInflater.from(context).inflate(R.layout.timer_common, null);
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
    }

    /**
     * Safe to call at any time: a dialog that is null (never shown) or already hidden is left
     * alone.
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
        // Shown first, because AlertDialog installs its own content on first show and would
        // overwrite a view set before it.
        dialog.show();
        dialog.getWindow().setContentView(timerCommonView);
        // Forced back to false on every show, so a setClickable(true) made earlier does not carry
        // over.
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context, 290);
        // The same 290 width as the other timer dialogs, but a shorter 260 height.
        layoutParams.height = DipToPxUtils.dipToPx(context, 260);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setClickable(boolean isClickable) {
        // Throws NullPointerException if called before the first showDialog.
        dialog.setCancelable(isClickable);
    }
}
