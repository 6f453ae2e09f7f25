/*
 * Asks for a new name in a dialog built from the same layout as the scene-adding dialog, with its
 * title set in code. Callers read et and attach their own OK listener, while cancel and close only
 * dismiss. One AlertDialog is created on first show and reused, so text typed in et stays between
 * shows unless the caller clears it.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

public class RenameView {
    /**
     * Public so callers can prefill the current name and read the entered one.
     */
    public EditText et;
    /**
     * No listener is set here, so OK does nothing until a caller adds one.
     */
    public TextView okTv;
    private TextView cancelTv, titleTv;
    public View renameView;
    private Context context;
    private AlertDialog dialog;
    private ImageView closeIv;

    public RenameView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        renameView = LayoutInflater.from(context).inflate(R.layout.add_scene, null);
        closeIv = renameView.findViewById(R.id.close_iv);
        okTv = renameView.findViewById(R.id.ok_tv);
        cancelTv = renameView.findViewById(R.id.cancel_tv);
        et = renameView.findViewById(R.id.et);
        titleTv = renameView.findViewById(R.id.title_tv);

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

        // Overrides the layout's title with a fixed string, which sets this dialog apart from
        // SceneAddView that shares the layout.
        titleTv.setText("重命名");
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
        // Shown before setContentView, since AlertDialog replaces any content set before its first
        // show.
        dialog.show();
        dialog.getWindow().setContentView(renameView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context, 290);
        layoutParams.height = DipToPxUtils.dipToPx(context, 200);
        dialog.getWindow().setAttributes(layoutParams);
        // Clearing this flag lets et raise the soft keyboard inside an AlertDialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
}
