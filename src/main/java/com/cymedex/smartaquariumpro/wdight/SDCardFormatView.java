/*
 * A confirmation dialog with OK, cancel and close controls: cancel and close dismiss it, and OK is
 * left to the caller. The view is inflated once at construction. showDialog lazily creates one
 * AlertDialog and reuses it, setting a fixed 290 by 200 dp size each time. Unlike the
 * non-cancelable sibling dialogs, it can still be closed by back presses and outside taps.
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

public class SDCardFormatView {
    /**
     * Both are public; a caller giving cancelTv its own listener replaces the dismiss set in
     * initView.
     */
    public TextView  okTv,cancelTv;
    public View sdFormat;
    private Context context;
    private AlertDialog dialog;
    private ImageView closeIv;

    public SDCardFormatView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        sdFormat = LayoutInflater.from(context).inflate(R.layout.sd_card_format, null);
        okTv=sdFormat.findViewById(R.id.ok_tv);
        closeIv = sdFormat.findViewById(R.id.close_iv);
        cancelTv = sdFormat.findViewById(R.id.cancel_tv);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

    }



    /**
     * Has no effect before the first showDialog, as the dialog does not exist yet.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        // show runs first because AlertDialog sets its own content when first shown.
        dialog.show();
        dialog.getWindow().setContentView(sdFormat);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context, 290);
        layoutParams.height = DipToPxUtils.dipToPx(context, 200);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The transparent background makes the layout's own shape what appears on screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
}
