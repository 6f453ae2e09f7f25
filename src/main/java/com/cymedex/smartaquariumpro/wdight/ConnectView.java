/*
 * Hosts the connection-progress layout, with a BlueCirProgressView and a progress text, in an
 * AlertDialog that is created lazily and reused. No listeners are added here: callers drive
 * progressView, set progressTv and hook closeIv themselves.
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

public class ConnectView {
    public View connectView;
    private Context context;
    public ImageView closeIv;
    public TextView progressTv;
    /**
     * Found in the inflated layout; its animation and completeMeasure are reached through this
     * field.
     */
    public BlueCirProgressView progressView;
    private AlertDialog dialog;


    public ConnectView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        connectView = LayoutInflater.from(context).inflate(R.layout.connect,null);
        closeIv = connectView.findViewById(R.id.close_iv);
        progressTv = connectView.findViewById(R.id.progress_tv);
        progressView = connectView.findViewById(R.id.progress_view);
    }


    public void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    public void showDialog(){
        if (dialog==null)dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // Installed after show() so the AlertDialog's own content, built on first show, does not
        // replace it. The window is then fixed at 290 by 290 dp.
        dialog.getWindow().setContentView(connectView);
        WindowManager.LayoutParams layoutParams=dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context,290);
        layoutParams.height = DipToPxUtils.dipToPx(context,290);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Needs the dialog from showDialog, otherwise dialog is null here.
     */
    public void setClickable(boolean isClickable){
        dialog.setCancelable(isClickable);
    }
}
