/*
 * Wraps the connection-failure layout in an AlertDialog that is built on the first showDialog and
 * reused afterwards. The close and retry views are public so callers attach their own handlers,
 * while the help text opens QuestionHelperActivity through the hosting activity.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.user.QuestionHelperActivity;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

public class ConnectFailView {
    public View connectFailView;
    private Context context;
    public ImageView closeIv;
    public TextView againTv;
    private TextView helperTv;
    private AlertDialog dialog;


    public ConnectFailView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated once with no parent; the same view is handed to the dialog window on every
        // showDialog.
        connectFailView = LayoutInflater.from(context).inflate(R.layout.connect_fail,null);
        closeIv = connectFailView.findViewById(R.id.close_iv);
        againTv = connectFailView.findViewById(R.id.again_tv);
        helperTv = connectFailView.findViewById(R.id.helper_tv);
        // The context must be a BaseActivity, or the cast inside this handler throws when the help
        // text is tapped. The bundle passes a title and a url.
        helperTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("question","查看帮助");
                bundle.putString("url","http://web.vendor.example/helper.html");
                ((BaseActivity)context).readyGo(QuestionHelperActivity.class,bundle);
            }
        });
    }


    public void dismissDialog(){
        if(dialog != null){
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    public void showDialog(){
        if (dialog==null)dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // Set after show(): AlertDialog builds its own content when first shown, which would
        // replace a view installed earlier.
        dialog.getWindow().setContentView(connectFailView);
        WindowManager.LayoutParams layoutParams=dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context,290);
        layoutParams.height = DipToPxUtils.dipToPx(context,243);
        dialog.getWindow().setAttributes(layoutParams);
        // Clearing this flag lets the soft keyboard open for the dialog's window.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Sets whether the back key can cancel the dialog. The dialog only exists after showDialog, so
     * call this after that.
     */
    public void setClickable(boolean isClickable){
        dialog.setCancelable(isClickable);
    }
}
