/*
 * Shows a delete confirmation dialog with OK, cancel and close controls that each dismiss it. The
 * constructor inflates the layout and wires all three. showDialog creates one AlertDialog on first
 * use and reuses it afterwards. Unlike the other timer dialogs, it never calls setCancelable, so
 * the dialog keeps AlertDialog's default cancelable behaviour.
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

public class TimerDeleteView {

    private ImageView closeIv;
    /**
     * Public so callers can reach the confirm button. Calling setOnClickListener on it replaces
     * the dismiss listener set in initView.
     */
    public TextView okTv;
    private TextView cancelTv;
    private Context context;
    private AlertDialog dialog;
    public View timerDeleteView;

    public TimerDeleteView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        timerDeleteView = LayoutInflater.from(context).inflate(R.layout.timer_delete, null);
        closeIv = timerDeleteView.findViewById(R.id.close_iv);
        okTv = timerDeleteView.findViewById(R.id.ok_tv);
        cancelTv = timerDeleteView.findViewById(R.id.cancel_tv);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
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
     * Only guards against null. dismiss() is called even if the dialog is not showing, unlike the
     * isShowing check in the sibling views.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            dialog = builder.create();

        }
        // show() has to come before setContentView, since AlertDialog installs its own content on
        // first show.
        dialog.show();
        dialog.getWindow().setContentView(timerDeleteView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context, 290);
        // A fixed 290 by 175 size is passed through DipToPxUtils.dipToPx. The inflated root's own
        // size is ignored because it was inflated with a null parent.
        layoutParams.height = DipToPxUtils.dipToPx(context, 175);
        dialog.getWindow().setAttributes(layoutParams);
        // Clears FLAG_ALT_FOCUSABLE_IM so the window can interact with the soft input method.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent background lets the layout's own shape show without the default dialog
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
