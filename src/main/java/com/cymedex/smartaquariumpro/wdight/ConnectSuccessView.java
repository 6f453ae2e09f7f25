/*
 * Shows the connection-success layout in a reusable AlertDialog sized 290 by 207 dp with a
 * transparent window background. Both the OK text and the close icon dismiss the dialog by
 * default.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

public class ConnectSuccessView {
    public View connectSuccessView;
    private Context context;
    public ImageView closeIv;
    public TextView okTv;
    private AlertDialog dialog;


    public ConnectSuccessView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        connectSuccessView = LayoutInflater.from(context).inflate(R.layout.connect_success_view,null);
        closeIv = connectSuccessView.findViewById(R.id.close_iv);
        okTv = connectSuccessView.findViewById(R.id.ok_tv);
        // okTv and closeIv are public, so a caller's setOnClickListener replaces this default
        // dismiss handler.
        okTv.setOnClickListener(new View.OnClickListener() {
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
        // The dialog is created only once; later calls show the same instance and reapply the
        // content view and size.
        if (dialog==null)dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(connectSuccessView);
        WindowManager.LayoutParams layoutParams=dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context,290);
        layoutParams.height = DipToPxUtils.dipToPx(context,207);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window background lets only the layout's own drawing show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Dereferences dialog, so it needs a prior showDialog. Passing true lets the back key cancel
     * the dialog.
     */
    public void setClickable(boolean isClickable){
        dialog.setCancelable(isClickable);
    }
}
