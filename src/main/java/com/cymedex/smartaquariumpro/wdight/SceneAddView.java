/*
 * Collects a name in a dialog with a text field and OK, cancel and close controls. Cancel and
 * close dismiss it. OK has no listener here, so callers attach one and read et. The title keeps
 * whatever the shared layout defines, since nothing here sets it. The AlertDialog is built on the
 * first showDialog and reused, so et keeps its text across shows.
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

public class SceneAddView {
    /**
     * Public so callers can read or clear the entered name.
     */
    public EditText et;
    public TextView okTv;
    private TextView cancelTv;
    public View sceneAddView;
    private Context context;
    private AlertDialog dialog;
    private ImageView closeIv;

    public SceneAddView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        sceneAddView = LayoutInflater.from(context).inflate(R.layout.add_scene, null);
        closeIv = sceneAddView.findViewById(R.id.close_iv);
        okTv = sceneAddView.findViewById(R.id.ok_tv);
        cancelTv = sceneAddView.findViewById(R.id.cancel_tv);
        et = sceneAddView.findViewById(R.id.et);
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
     * Does nothing when the dialog has not been created.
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
        // Must precede setContentView, since AlertDialog installs its own content on first show
        // and would replace the custom view.
        dialog.show();
        dialog.getWindow().setContentView(sceneAddView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context, 290);
        layoutParams.height = DipToPxUtils.dipToPx(context, 200);
        // Width and height are dp values converted to pixels, so the dialog keeps the same
        // physical size across screen densities.
        dialog.getWindow().setAttributes(layoutParams);
        // Lets et bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

}
