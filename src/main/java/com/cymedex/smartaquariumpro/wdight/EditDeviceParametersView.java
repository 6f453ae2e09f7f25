/*
 * Shows an input dialog with two EditText fields, yzm and xlh, inside a reusable AlertDialog of
 * 290 by 250 dp. Cancel and close dismiss it. okTv and both fields are public, so the caller reads
 * the fields and handles confirmation.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

public class EditDeviceParametersView  {

    public View sceneAddView;

    private Context context;

    private ImageView closeIv;

    private TextView cancelTv;

    public TextView okTv;
    /**
     * Fields are kept with the reused view, so text typed earlier is still there when showDialog
     * is called again.
     */
    public EditText yzm;
    public EditText xlh;

    private AlertDialog dialog;


    public EditDeviceParametersView(Context context) {
        this.context = context;

        initView();
    }

    private void initView() {
        sceneAddView = LayoutInflater.from(context).inflate(R.layout.editdp,null);
        closeIv = sceneAddView.findViewById(R.id.close_iv);
        okTv = sceneAddView.findViewById(R.id.ok_tv);
        cancelTv = sceneAddView.findViewById(R.id.cancel_tv);
        yzm = sceneAddView.findViewById(R.id.yzm);
        xlh = sceneAddView.findViewById(R.id.xlh);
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

    public void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    public void showDialog(){
        // Lazily created, then reused with the same content view on each call.
        if (dialog==null)dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(sceneAddView);
        WindowManager.LayoutParams layoutParams=dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context,290);
        layoutParams.height = DipToPxUtils.dipToPx(context,250);
        dialog.getWindow().setAttributes(layoutParams);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the two EditTexts in
        // this window.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Transparent background so only the inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

}
