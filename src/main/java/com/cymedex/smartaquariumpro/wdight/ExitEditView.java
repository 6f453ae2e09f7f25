/*
 * Builds a confirm dialog from an inflated layout with OK, cancel and close controls, and each of
 * them dismisses it. The constructor inflates the view and wires the listeners once. showDialog
 * lazily creates one AlertDialog, reuses it on later calls, and installs the same view each time
 * at a fixed 290 by 168 dp size.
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

public class ExitEditView {
    /**
     * Setting another click listener on this view replaces the one installed in initView, so a
     * caller's handler must dismiss the dialog itself if it should close.
     */
    public TextView okTv;
    private TextView cancelTv;
    public View exitView;
    private Context context;
    private AlertDialog dialog;
    private ImageView closeIv;

    public ExitEditView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        exitView = LayoutInflater.from(context).inflate(R.layout.exit_edit_view, null);
        closeIv = exitView.findViewById(R.id.close_iv);
        okTv = exitView.findViewById(R.id.ok_tv);
        cancelTv = exitView.findViewById(R.id.cancel_tv);

        okTv.setOnClickListener(new View.OnClickListener() {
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

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

    }


    /**
     * Does nothing before the first showDialog, because the dialog is only created there.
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
        // The view is installed after show because AlertDialog builds its own content on first
        // show, which would overwrite a view set earlier.
        dialog.show();
        dialog.getWindow().setContentView(exitView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context, 290);
        layoutParams.height = DipToPxUtils.dipToPx(context, 168);
        dialog.getWindow().setAttributes(layoutParams);
        // AlertDialog sets this flag when its own content has no text field, which keeps the soft
        // keyboard away; clearing it lets input in the custom layout raise the keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window background lets the layout's own background show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

}
